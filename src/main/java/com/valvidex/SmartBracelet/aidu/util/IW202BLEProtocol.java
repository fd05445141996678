/*
 * Turns raw Bluetooth notification bytes from the bracelet into app data, database rows and
 * broadcasts. mergePackage buffers incoming bytes in a queue, splits them into frames at header
 * bytes (top bit set) using each frame's length byte, and hands every complete frame to
 * filterHead. filterHead checks the checksum, reloads the current account and address, and
 * dispatches on the header byte to one parser per message group. History sync is a stateful
 * exchange shared across calls: a start frame opens a session, record frames fill datas, and an
 * end frame saves them, rebuilds sleep data and posts the time range from the main-thread handler.
 * analyzeData separately turns a list of five-minute records into sleep segments.
 */
package com.valvidex.SmartBracelet.aidu.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valvidex.SmartBracelet.aidu.Constant;
import com.valvidex.SmartBracelet.aidu.Shared;
import com.valvidex.SmartBracelet.aidu.dataCenter.DataCenter;
import com.valvidex.SmartBracelet.aidu.db.DBUtil;
import com.valvidex.SmartBracelet.aidu.db.DbHelper;
import com.valvidex.SmartBracelet.aidu.entity.Data;
import com.valvidex.SmartBracelet.aidu.entity.Device;
import com.valvidex.SmartBracelet.aidu.entity.NiceAlarm;
import com.valvidex.SmartBracelet.aidu.otc.OtcServerImpl;
import com.valvidex.SmartBracelet.aidu.service.BleService;
import com.valvidex.SmartBracelet.aidu.service.ServiceIml;
import com.valvidex.SmartBracelet.aidu.sleep.SleepDB1;
import com.valvidex.SmartBracelet.aidu.sleep.SleepImpl;
import com.valvidex.SmartBracelet.aidu.sleep.SleepRecord;
import com.valvidex.SmartBracelet.aidu.sleep.SleepState;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.lang3.StringUtils;

/**
 * IW202 BLE 协议解析
 * 蓝牙发送、接收协议
 */
public class IW202BLEProtocol {

    // ----------------给手机APP发送
    public static final byte HEAD_LogInformation = (byte) 0xf3;
    /**
     * Frame header bytes, compared with the first byte of each raw frame in filterHead. Every
     * value here has its top bit set, and that is how mergePackage finds where a frame may start.
     */
    public static final byte HEAD_DeviceInformation = (byte) 0xf0;
    public static final byte HEAD_BatteryCapacity = (byte) 0xf1;
    public static final byte HEAD_BluetoothConnectivity = (byte) 0xe0;
    public static final byte HEAD_SystemEnvironment_PersonalInformation_Setting = (byte) 0xB0;
    public static final byte HEAD_SynchronousMeterStep_SynchronousSleep = (byte) 0x90;
    public static final byte HEAD_HeartRate = (byte) 0x80;
    public static final byte HEAD_StepGauge = (byte) 0x81;
    public static final byte HEAD_ShortSleep = (byte) 0x82;
    public static final byte HEAD_TheLost = (byte) 0x83;
    public static final byte HEAD_TimeTheAlarmClock = (byte) 0x84;
    public static final byte HEAD_CallReminder_SMSPush = (byte) 0x85;

    /**
     * Sub-IDs, read from the first payload byte to pick a message inside a header group. The same
     * value means different things under different headers: for example, ID3 is the motor pattern
     * under the step gauge header, the anti-lost state under 0x83, and the end of sync under 0x90.
     */
    public static final byte TOAPP_ID1 = (byte) 0x81;
    public static final byte TOAPP_ID2 = (byte) 0x82;
    public static final byte TOAPP_ID3 = (byte) 0x83;
    public static final byte TOAPP_ID4 = (byte) 0x84;
    public static final byte TOAPP_ID5 = (byte) 0x85;
    /**
     * Broadcast action strings sent through the Context held in context; receivers elsewhere match
     * on these exact texts.
     */
    public static final String INSERTHISTORY_HISTORY_SUCCESS = "com.valvidex.SmartBracelet.util.INSERTHISTORY_HISTORY_SUCCESS";
    public static final String HEAD_SYNCHRONOUS_METERSTEP_OVER = "com.valvidex.SmartBracelet.util.HEAD_SYNCHRONOUS_METERSTEP_OVER";
    public static final String HEAD_SYNCHRONOUS_METERSTEP_BEGIN = "com.valvidex.SmartBracelet.util.HEAD_SYNCHRONOUS_METERSTEP_BEGIN";
    public static final String HEAD_SYNCHRONOUS_METERSTEP = "com.valvidex.SmartBracelet.util.HEAD_SYNCHRONOUS_METERSTEP";
    /**
     * 同步错误
     */
    public static final String HEAD_SYNCHRONOUS_ERROR = "com.valvidex.SmartBracelet.util.HEAD_SYNCHRONOUS_ERROR";
    /**
     * Number of five-minute records in a day: 24 hours times 12 slots per hour is 288, and 288 *
     * 300000 ms equals 86,400,000 ms.
     */
    public static final int DAY_RECORD_NUMS = 288;
    /**
     * 浅睡连续个数
     */
    public static final int LIGHT_SLEEP_CONTIN_NUMS = 12;
    /**
     * 未佩戴连续个数
     */
    public static final int NOWEAR_SLEEP_CONTIN_NUMS = 20;
    /**
     * 浅睡阈值
     */
    public static final int LIGHT_SLEEP_THRESHOLD = 100;
    /**
     * 深睡阈值
     */
    public static final int DEEP_SLEEP_THRESHOLD = 2;
    /**
     * 深睡连续个数
     */
    public static final int DEEP_SLEEP_CONTIN_NUMS = 3;
    /**
     * Used both as the broadcast action and as the extra key under which the BatteryInfo object is
     * put.
     */
    public static final String HEAD_BATTERY_INFO = "com.valvidex.SmartBracelet.util.HEAD_BATTERY_INFO";
    /**
     * Length of one history record slot in milliseconds (five minutes). getDate and the
     * firstPackageTime rounding use it; analyzeData adds the same span as 300 seconds because
     * record times there are in seconds.
     */
    private static final long TIMESTAMP = 300000;
    private static final String TAG = IW202BLEProtocol.class.getSimpleName();
    public static final String CHARSET_UTF_8 = "utf-8";
    /**
     * Single shared instance; all parser state below lives in it, so every caller must go through
     * getInstance.
     */
    private static IW202BLEProtocol protocol;
    /**
     * 清醒的睡眠标记
     */
    public static final int SLEEP_FLAG_WAKE = 0;
    /**
     * 浅睡的睡眠标记
     */
    public static final int SLEEP_FLAG_LIGHT = 1;
    /**
     * 深睡的睡眠标记
     */
    public static final int SLEEP_FLAG_DEEP = 2;
    /**
     * 未佩戴的睡眠标记
     */
    public static final int SLEEP_FLAG_NOWEAR = 4;
    private ServiceIml serviceIml = ServiceIml.getInstance();
    /**
     * First and last record times of the last finished sync, in seconds. The handler multiplies
     * them by 1000 before posting.
     */
    private long beginTick;
    private long endTick;
    /**
     * Set when a timestamped record arrives older than the previous one. From then on, records are
     * not stored, and the end frame broadcasts an error instead of completion.
     */
    private boolean bSyncError = false;
    /**
     * Set true on every sync frame and cleared by the watchdog thread started in filterHead; it is
     * the only signal that sync frames are still arriving.
     */
    private boolean bSyncing = false;
    /**
     * Created lazily in filterHead once context is known, so parsers must only run after
     * filterHead has been reached.
     */
    private DbHelper dbHelper = null;
    private DBUtil dbUtil = DBUtil.getInstance();
    private Shared shared = null;
    /**
     * Assigned on every mergePackage call and used for broadcasts, DbHelper and Shared; nothing
     * here can broadcast before the first mergePackage.
     */
    private Context context;
    /**
     * True between a sync start frame and the end frame. Record frames are ignored while it is
     * false, and the watchdog sends its completion broadcast only while it is true.
     */
    private boolean isOpen = false;
    /**
     * Records collected during one sync session, in arrival order; cleared at the start frame and
     * after saving.
     */
    private List<Data> datas = new ArrayList<Data>();
    /**
     * Current account and device address, reloaded from Shared at every valid frame and stamped on
     * each stored record, alarm and device row.
     */
    private String account = "";
    private String address = "";
    /**
     * Millisecond time of the record with index 0 in the current sync, set by the start frame and
     * always a multiple of TIMESTAMP.
     */
    private long firstPackageTime = 0;
    /**
     * Record count announced by the start frame; the end frame saves only when it is above zero.
     */
    private int sum = 0;
    /**
     * Bound to the main looper, so the upload call runs on the UI thread even though frames are
     * parsed on the caller's thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    OtcServerImpl impl = OtcServerImpl.getInstance();
                    // Converts the second-based ticks to milliseconds for the upload range.
                    impl.postOtcDatas(beginTick * 1000, endTick * 1000);
                    break;
            }
        }
    };

    /**
     * Private so instances only come from getInstance.
     */
    private IW202BLEProtocol() {
    }

    /**
     * Synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized IW202BLEProtocol getInstance() {
        if (protocol == null)
            protocol = new IW202BLEProtocol();
        return protocol;
    }

    /**
     * 心率
     *
     * @param readProtocolDataBytes
     */
    public void heartRate(byte[] readProtocolDataBytes) {
    }

    /**
     * 实时步数、卡路里、距离、睡眠、时长
     *
     * @param bytes
     */

    public void stepGauge(byte[] bytes) {
        // Stays null unless a real-time step frame of 7 or 9 bytes arrives; only then is a
        // broadcast sent at the end.
        Data data = null;
        int temp1;
        int temp2;
        int temp3;
        int temp4;
        int targetStep;
        // bytes[0] is the sub-ID; the values after it are 16-bit little-endian pairs, low byte
        // first.
        switch (bytes[0]) {
            case TOAPP_ID1:
                // Nine-byte layout: steps [1..2], calorie [3..4], distance [5..6], duration
                // [7..8]. Example: bytes[1]=0x10 and bytes[2]=0x27 give 0x2710 = 10000 steps.
                // Masking with 0xff stops sign extension of bytes at or above 0x80.
                if (bytes.length == 9) {
                    data = new Data();
                    temp1 = bytes[2];
                    temp2 = bytes[1];
                    temp1 = temp1 & 0xff;
                    temp2 = temp2 & 0xff;
                    data.setSteps(temp1 << 8 | temp2);
                    temp1 = bytes[4];
                    temp2 = bytes[3];
                    temp1 = temp1 & 0xff;
                    temp2 = temp2 & 0xff;
                    data.setCalorie(temp1 << 8 | temp2);

                    temp1 = bytes[6];
                    temp2 = bytes[5];
                    temp1 = temp1 & 0xff;
                    temp2 = temp2 & 0xff;
                    data.setDistance(temp1 << 8 | temp2);

                    temp1 = bytes[8];
                    temp2 = bytes[7];
                    temp1 = temp1 & 0xff;
                    temp2 = temp2 & 0xff;
                    data.setDuration(temp1 << 8 | temp2);
                } else if (bytes.length == 7) {
                    data = new Data();
                    temp1 = bytes[2];
                    temp2 = bytes[1];
                    temp1 = temp1 & 0xff;
                    temp2 = temp2 & 0xff;
                    data.setSteps(temp1 << 8 | temp2);
                    temp1 = bytes[4];
                    temp2 = bytes[3];
                    temp1 = temp1 & 0xff;
                    temp2 = temp2 & 0xff;
                    data.setCalorie(temp1 << 8 | temp2);

                    temp1 = bytes[6];
                    temp2 = bytes[5];
                    temp1 = temp1 & 0xff;
                    temp2 = temp2 & 0xff;
                    data.setDistance(temp1 << 8 | temp2);
                }
                break;
            case TOAPP_ID2:
                // Target steps are a 32-bit little-endian value in bytes[2..5]; bytes[1] is not
                // read. Example: 10 27 00 00 at [2..5] gives 10000.
                if (bytes.length == 6) {// 目标步数
                    temp1 = bytes[5];
                    temp2 = bytes[4];
                    temp3 = bytes[3];
                    temp4 = bytes[2];
                    temp1 = temp1 & 0xff;
                    temp2 = temp2 & 0xff;
                    temp3 = temp3 & 0xff;
                    temp4 = temp4 & 0xff;
                    targetStep = temp1 << 24 | temp2 << 16 | temp3 << 8 | temp4;
                    // shared is set by filterHead, which always runs before this parser.
                    shared.setAttribute("targetStep1", targetStep);
                    context.sendBroadcast(new Intent("com.valvidex.smartBracelet.service.bluetooth.le.ACTION_TARGER_NOTIFICATION"));
                    Trace.e(TAG, "targetStep:" + targetStep);
                }
                break;
            case TOAPP_ID3:
                // Two-byte frame carrying the motor pattern; any value other than 0, 1 or 2 sends
                // nothing.
                if (bytes.length == 2) {
                    int motorPattern = bytes[1];
                    // The top bit is dropped before comparing, so 0x81 and 0x01 both select the
                    // walk broadcast.
                    motorPattern = motorPattern & 0x7f;
                    if (0 == motorPattern) {
                        context.sendBroadcast(new Intent("com.valvidex.smartBracelet.service.bluetooth.le.ACTION_MOTOR_PATTERN_REST"));
                    } else if (1 == motorPattern) {
                        context.sendBroadcast(new Intent("com.valvidex.smartBracelet.service.bluetooth.le.ACTION_MOTOR_PATTERN_WALK"));
                    } else if (2 == motorPattern) {
                        context.sendBroadcast(new Intent("com.valvidex.smartBracelet.service.bluetooth.le.ACTION_MOTOR_PATTERN_RUN"));
                    }
                }
                break;
            default:
                break;
        }

        // Only the ID1 branch fills data, so target-step and motor frames never reach this
        // broadcast. The latest reading is also kept in BleService.data.
        if (null != data) {
            Intent intent = new Intent("com.valvidex.smartBracelet.service.bluetooth.le.ACTION_REAL_TIME_STEP_DATA");
            Trace.e(data.toString());
            intent.putExtra("stepGauge", data);
            context.sendBroadcast(intent);// 发送实时步数信息
            BleService.data = data;
        }
    }

    /**
     * 小睡
     *
     * @param readProtocolDataBytes
     */
    public void shortSleep(byte[] readProtocolDataBytes) {
    }

    /**
     * 丢失、防丢提醒状态
     *
     * @param bytes
     */
    public void theLost(byte[] bytes) {
        // Logs the raw payload in hex before handling it.
        print(bytes);
        switch (bytes[0]) {
            case TOAPP_ID3:
                if (bytes.length >= 2) {
                    // Any nonzero byte counts as enabled; frames shorter than two bytes are
                    // ignored.
                    shared.setAttribute("antiLostAlarm", bytes[1] != 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Logs each byte as two upper-case hex digits, used for debugging payloads.
     */
    void print(byte[] value) {
        StringBuffer buffer = new StringBuffer("print:");
        for (byte b : value)
            buffer.append(" " + String.format("%02X ", b));
        Trace.e(TAG, buffer.toString());
    }

    /**
     * NiceAlarm
     *
     * @param bytes
     */
    public void timeTheAlarmClock(byte[] bytes) {
        // Alarm frames are exactly five bytes: sub-ID, alarm number, repeat mask, hour, minute.
        // Other lengths are dropped without notice.
        if (5 == bytes.length) {
            byte head = bytes[0];
            try {
                // head is a signed byte, so 0x81 widens to the int 0xFFFFFF81 (-127); comparing
                // with that constant matches sub-ID 0x81.
                if (head == 0xFFFFFF81) {
                    // Looks up a stored alarm by account, device and alarm number, to choose
                    // between insert and update.
                    NiceAlarm niceAlarm = dbHelper.getNiceAlarm(account, address, bytes[1]);
                    Trace.e(TAG, "闹钟信息数据data[2]:" + bytes[2] + " data[3]" + bytes[3] + " data[4]" + bytes[4] +
                            " data[1]" + bytes[1]);
                    if (null == niceAlarm) {
                        niceAlarm = new NiceAlarm();
                        niceAlarm.setNumber(bytes[1] & 0xFF);
                        niceAlarm.setTimeMin(bytes[4] & 0xFF);
                        niceAlarm.setTimeHour(bytes[3] & 0xFF);
                        niceAlarm.setRepetition(bytes[2] & 0xFF);
                        niceAlarm.setAccount(account);
                        niceAlarm.setDeviceAddress(address);
                        // Bit 7 of the repeat mask is the on/off flag: 0x83 gives enabled, 0x03
                        // gives disabled. The full byte, flag included, is kept as repetition.
                        if ((niceAlarm.getRepetition() & 0x80) != 0x80) {
                            niceAlarm.setEnabled(false);
                        } else {
                            niceAlarm.setEnabled(true);
                        }
                        dbHelper.createNiceAlarm(niceAlarm);
                    } else {
                        // Existing rows keep their stored account and address; only the number,
                        // time and mask are overwritten.
                        niceAlarm.setNumber(bytes[1] & 0xFF);
                        niceAlarm.setTimeMin(bytes[4] & 0xFF);
                        niceAlarm.setTimeHour(bytes[3] & 0xFF);
                        niceAlarm.setRepetition(bytes[2] & 0xFF);
                        if ((niceAlarm.getRepetition() & 0x80) != 0x80) {
                            niceAlarm.setEnabled(false);
                        } else {
                            niceAlarm.setEnabled(true);
                        }
                        dbHelper.updateNiceAlarm(niceAlarm);
                    }
                    // The alarm as saved is sent to listeners, whether it was created or updated.
                    Intent intent = new Intent("com.valvidex.smartBracelet.service.bluetooth.le.ACTION_NICEALARM");
                    intent.putExtra("niceAlarm", niceAlarm);
                    context.sendBroadcast(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Trace.e(TAG, "解析并保存闹钟信息时出错", e);
            }
        }
    }

    /**
     * 来电提醒、短信推送
     *
     * @param bytes
     */
    public void callReminderSMSPush(byte[] bytes) {
    }

    /**
     * Turns a record index into a time: index * 300000 ms after firstPackageTime. Example:
     * firstPackageTime 996,900,000 and index 5 give 998,400,000.
     */
    private Date getDate(int index) {
        return new Date(index * TIMESTAMP + firstPackageTime);
    }

    /**
     * 同步计步、睡眠数据
     *
     * @param readProtocolDataBytes
     */
    public synchronized void synchronousMeterStepSynchronousSleep(byte[] readProtocolDataBytes) {
        // Synchronized on the singleton together with filterHead and mergePackage, so session
        // state is never touched by two frames at once.
        int number = 0;
        int yearHigh = 0;
        int yearLow = 0;
        int month = 0;
        int day = 0;
        int hour = 0;
        int minute = 0;
        int second = 0;
        int sumHigh = 0;
        int sumLow = 0;
        int temp1;
        int temp2;
        int temp3;
        int temp4;
        Data data;
        Date date;
        int tick;
        int lastTick;
        // 同步历史数据正在进行
        Intent intent = new Intent("com.valvidex.smartBracelet.service.bluetooth.le.ACTION_SYN_STEP_DATA");
        // Sub-ID order within a session is start (ID1), records (ID2 or ID4), end (ID3); records
        // before a start are ignored by the isOpen checks.
        switch (readProtocolDataBytes[0]) {
            case TOAPP_ID1:
                // 接收到同步起始帧
                if (readProtocolDataBytes.length == 10) {
                    // Start frame: year low/high at [1..2], month, day, hour, minute, second at
                    // [3..7], and the record count low/high at [8..9].
                    yearHigh = readProtocolDataBytes[2];
                    yearLow = readProtocolDataBytes[1];
                    month = readProtocolDataBytes[3];
                    day = readProtocolDataBytes[4];
                    hour = readProtocolDataBytes[5];
                    minute = readProtocolDataBytes[6];
                    second = readProtocolDataBytes[7];
                    sumHigh = readProtocolDataBytes[9];
                    sumLow = readProtocolDataBytes[8];
                    yearHigh = yearHigh & 0xff;
                    yearLow = yearLow & 0xff;
                    month = month & 0xff;
                    day = day & 0xff;
                    hour = hour & 0xff;
                    minute = minute & 0xff;
                    second = second & 0xff;
                    sumHigh = sumHigh & 0xff;
                    sumLow = sumLow & 0xff;
                    // Example: sumLow 0x20 and sumHigh 0x01 give 0x0120 = 288 records, one full
                    // day.
                    sum = sumHigh << 8 | sumLow;
                    // firstPackageTime is now rounded down to a five-minute slot, then moved back
                    // by sum slots. Example: now 1,000,000,000 ms gives 3333 slots; 3333 - 10 =
                    // 3323; 3323 * 300000 = 996,900,000.
                    Calendar calendar = Calendar.getInstance();
                    firstPackageTime = calendar.getTimeInMillis() / TIMESTAMP;
                    firstPackageTime -= sum; // 第一条数据的时间戳
                    firstPackageTime *= TIMESTAMP;// 五分钟的倍数
                    // The date sent by the device is only written to the log; record times come
                    // from the local clock through firstPackageTime.
                    calendar.set(yearHigh << 8 | yearLow, month, day, hour, minute, second);
                    Trace.e(TAG, "calendar:" + Util.DateToString(calendar.getTime()));
                    Trace.e(TAG, "firstPackageTime:" + firstPackageTime);
                    // Opens a new session: drops old records, clears the error flag, and lets
                    // record frames through.
                    datas.clear();
                    bSyncError = false;
                    isOpen = true;
                    // Replaces the in-progress action so this broadcast announces the start,
                    // carrying the record count.
                    intent.setAction(IW202BLEProtocol.HEAD_SYNCHRONOUS_METERSTEP_BEGIN);
                    intent.putExtra(IW202BLEProtocol.HEAD_SYNCHRONOUS_METERSTEP, sum);
                    context.sendBroadcast(intent);
                }
                break;
            case TOAPP_ID2:
                // 同步计步、睡眠数据，接收计步数据
                if (readProtocolDataBytes.length == 13) {
                    // Records are stored only inside an open session.
                    if (isOpen) {
                        data = new Data();
                        // Thirteen-byte record: index [1..2], steps [3..4], calorie [5..6],
                        // distance [7..8], sleep [9..10], duration [11..12], all little-endian.
                        temp1 = readProtocolDataBytes[4];
                        temp2 = readProtocolDataBytes[3];
                        temp1 = temp1 & 0xff;
                        temp2 = temp2 & 0xff;
                        data.setSteps(temp1 << 8 | temp2);
                        temp1 = readProtocolDataBytes[6];
                        temp2 = readProtocolDataBytes[5];
                        temp1 = temp1 & 0xff;
                        temp2 = temp2 & 0xff;
                        data.setCalorie(temp1 << 8 | temp2);
                        temp1 = readProtocolDataBytes[8];
                        temp2 = readProtocolDataBytes[7];
                        temp1 = temp1 & 0xff;
                        temp2 = temp2 & 0xff;
                        data.setDistance(temp1 << 8 | temp2);
                        temp1 = readProtocolDataBytes[10];
                        temp2 = readProtocolDataBytes[9];
                        temp1 = temp1 & 0xff;
                        temp2 = temp2 & 0xff;
                        data.setSleep(temp1 << 8 | temp2);
                        temp1 = readProtocolDataBytes[12];
                        temp2 = readProtocolDataBytes[11];
                        temp1 = temp1 & 0xff;
                        temp2 = temp2 & 0xff;
                        data.setDuration(temp1 << 8 | temp2);
                        temp1 = readProtocolDataBytes[2];
                        temp2 = readProtocolDataBytes[1];
                        temp1 = temp1 & 0xff;
                        temp2 = temp2 & 0xff;
                        // The record index turns into a wall-clock time through getDate, so these
                        // records depend on the start frame having set firstPackageTime.
                        date = getDate(temp1 << 8 | temp2);
                        // Stored in seconds, the unit analyzeData and the upload range expect.
                        data.setDateTime((int) (date.getTime() / 1000));
                        data.setDateFlag(Util.DateToString(date));
                        // Hour-level key such as "yyyy-MM-dd HH", next to the day-level key above.
                        data.setTimeFlag(Util.DateToString(date, "yyyy-MM-dd HH"));
                        data.setAccount(account);
                        data.setAddress(address);
                        datas.add(data);

                        temp1 = readProtocolDataBytes[2];
                        temp2 = readProtocolDataBytes[1];
                        temp1 = temp1 & 0xff;
                        temp2 = temp2 & 0xff;
                        // The record index is re-read and sent as progress in the in-progress
                        // broadcast.
                        number = temp1 << 8 | temp2;
                        intent.putExtra(IW202BLEProtocol.HEAD_SYNCHRONOUS_METERSTEP, number);
                        context.sendBroadcast(intent);
                    }
                } else if (readProtocolDataBytes.length == 11) {
                    // 不带时长数据
                    if (isOpen) {
                        // Eleven-byte record: same layout as the 13-byte one but without the
                        // duration field.
                        data = new Data();
                        temp1 = readProtocolDataBytes[4];
                        temp2 = readProtocolDataBytes[3];
                        temp1 = temp1 & 0xff;
                        temp2 = temp2 & 0xff;
                        data.setSteps(temp1 << 8 | temp2);
                        temp1 = readProtocolDataBytes[6];
                        temp2 = readProtocolDataBytes[5];
                        temp1 = temp1 & 0xff;
                        temp2 = temp2 & 0xff;
                        data.setCalorie(temp1 << 8 | temp2);
                        temp1 = readProtocolDataBytes[8];
                        temp2 = readProtocolDataBytes[7];
                        temp1 = temp1 & 0xff;
                        temp2 = temp2 & 0xff;
                        data.setDistance(temp1 << 8 | temp2);
                        temp1 = readProtocolDataBytes[10];
                        temp2 = readProtocolDataBytes[9];
                        temp1 = temp1 & 0xff;
                        temp2 = temp2 & 0xff;
                        data.setSleep(temp1 << 8 | temp2);
                        temp1 = readProtocolDataBytes[2];
                        temp2 = readProtocolDataBytes[1];
                        temp1 = temp1 & 0xff;
                        temp2 = temp2 & 0xff;
                        date = getDate(temp1 << 8 | temp2);
                        data.setDateTime((int) (date.getTime() / 1000));
                        data.setDateFlag(Util.DateToString(date));
                        data.setTimeFlag(Util.DateToString(date, "yyyy-MM-dd HH"));
                        data.setAccount(account);
                        data.setAddress(address);
                        datas.add(data);

                        temp1 = readProtocolDataBytes[2];
                        temp2 = readProtocolDataBytes[1];
                        temp1 = temp1 & 0xff;
                        temp2 = temp2 & 0xff;
                        number = temp1 << 8 | temp2;
                        intent.putExtra(IW202BLEProtocol.HEAD_SYNCHRONOUS_METERSTEP, number);
                        context.sendBroadcast(intent);
                    }
                }
                break;
            case TOAPP_ID3:
                // Logs the end frame bytes in hex.
                StringBuffer stringBuffer = new StringBuffer("数据接收");
                for (byte b : readProtocolDataBytes) {
                    stringBuffer.append(" [" + Integer.toHexString(b & 0xFF) + "]");
                }
                Trace.e(TAG, stringBuffer.toString());
                // 同步历史记录完成
                if (readProtocolDataBytes.length == 3 && datas.size() > 0 && sum > 0) {

                    // Reached only for a 3-byte end frame with at least one stored record and a
                    // nonzero announced count; any other end frame leaves the session open.
                    Trace.e(TAG, " dbHelper.saveDatasInfo(datas); ");
                    // A session with an out-of-order record reports an error, otherwise
                    // completion. In both cases the records kept so far are saved below.
                    if (bSyncError) {
                        intent = new Intent(IW202BLEProtocol.HEAD_SYNCHRONOUS_ERROR);
                        context.sendBroadcast(intent);
                    } else {
                        intent = new Intent(IW202BLEProtocol.HEAD_SYNCHRONOUS_METERSTEP_OVER);
                        context.sendBroadcast(intent);
                    }
                    // Closing the session here stops the watchdog thread from sending a second
                    // completion broadcast.
                    isOpen = false;
                    // insertSuccess is kept to decide below whether DataCenter is cleared.
                    boolean insertSuccess = dbUtil.insertORG(datas);
                    intent = new Intent(INSERTHISTORY_HISTORY_SUCCESS);
                    context.sendBroadcast(intent);
                    SleepImpl sleepImpl = SleepImpl.getInstance();
                    // The second sleep update runs only when the first reports success.
                    if (sleepImpl.updateSleepDB1()) {//解析睡眠保存到数据库
                        sleepImpl.updateSleepDB2();
                    }
                    // The time range is read before datas is cleared; the list is non-empty
                    // because of the guard above.
                    beginTick = (long) datas.get(0).getDateTime();
                    endTick = (long) datas.get(datas.size() - 1).getDateTime();
                    // Posts message 1 so the handler uploads this range on the main thread.
                    handler.sendEmptyMessage(1);

                    datas.clear();
                    // An error session only resets the flag. DataCenter is cleared only after a
                    // clean session whose insert succeeded.
                    if (bSyncError) {
                        bSyncError = false;
                    } else if (insertSuccess) {
                        DataCenter.getInstance().Clear();
                    }
                }
                break;
            case TOAPP_ID4:
                // 同步计步、睡眠数据，接收计步数据
                if (readProtocolDataBytes.length == 17) {
                    if (isOpen) {
                        // Seventeen-byte record with an absolute time: index [1..2], 32-bit
                        // seconds [3..6], then steps, calorie, distance, sleep, duration as 16-bit
                        // pairs at [7..16].
                        data = new Data();
                        temp1 = readProtocolDataBytes[8];
                        temp2 = readProtocolDataBytes[7];
                        temp1 = temp1 & 0xff;
                        temp2 = temp2 & 0xff;
                        data.setSteps(temp1 << 8 | temp2);
                        temp1 = readProtocolDataBytes[10];
                        temp2 = readProtocolDataBytes[9];
                        temp1 = temp1 & 0xff;
                        temp2 = temp2 & 0xff;
                        data.setCalorie(temp1 << 8 | temp2);
                        temp1 = readProtocolDataBytes[12];
                        temp2 = readProtocolDataBytes[11];
                        temp1 = temp1 & 0xff;
                        temp2 = temp2 & 0xff;
                        data.setDistance(temp1 << 8 | temp2);

                        temp1 = readProtocolDataBytes[14];
                        temp2 = readProtocolDataBytes[13];
                        temp1 = temp1 & 0xff;
                        temp2 = temp2 & 0xff;
                        data.setSleep(temp1 << 8 | temp2);
                        temp1 = readProtocolDataBytes[16];
                        temp2 = readProtocolDataBytes[15];
                        temp1 = temp1 & 0xff;
                        temp2 = temp2 & 0xff;
                        data.setDuration(temp1 << 8 | temp2);
                        temp1 = readProtocolDataBytes[6];
                        temp2 = readProtocolDataBytes[5];
                        temp3 = readProtocolDataBytes[4];
                        temp4 = readProtocolDataBytes[3];
                        temp1 = temp1 & 0xff;
                        temp2 = temp2 & 0xff;
                        temp3 = temp3 & 0xff;
                        temp4 = temp4 & 0xff;
                        // Example: bytes [3..6] = 00 E1 F5 05 give 0x05F5E100 = 100,000,000
                        // seconds.
                        tick = temp1 << 24 | temp2 << 16 | temp3 << 8 | temp4;
                        // Each time is compared only with the last stored record; a smaller one
                        // marks the whole session as faulty.
                        if (datas.size() != 0) {
                            lastTick = datas.get(datas.size() - 1).getDateTime();
                            if (tick < lastTick) {
                                bSyncError = true;
                            }
                        }

                        data.setDateTime(tick);
                        data.setDateFlag(Util.DateToString(new Date((long) tick * 1000)));
                        data.setTimeFlag(Util.DateToString(new Date((long) tick * 1000), "yyyy-MM-dd HH"));
                        data.setAccount(account);
                        data.setAddress(address);
                        // Once bSyncError is set, this record and every later one in the session
                        // are dropped, but progress broadcasts continue.
                        if (!bSyncError)
                            datas.add(data);
                        temp1 = readProtocolDataBytes[2];
                        temp2 = readProtocolDataBytes[1];
                        temp1 = temp1 & 0xff;
                        temp2 = temp2 & 0xff;
                        number = temp1 << 8 | temp2;
                        intent.putExtra(IW202BLEProtocol.HEAD_SYNCHRONOUS_METERSTEP, number);
                        context.sendBroadcast(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设备系统环境/个人信息设置
     *
     * @param readProtocolDataBytes
     */
    public void systemEnvironmentPersonalInformationSetting(byte[] readProtocolDataBytes) {
    }

    /**
     * 与手机的连接状态
     *
     * @param readProtocolDataBytes
     */
    public void bluetoothConnectivity(byte[] readProtocolDataBytes) {
    }

    // 按帧头（最高位为1的字节）拆分数据包，不完整的数据放回队列等待下次拼接
    public synchronized void mergePackage(Context context, byte[] buffer) {
        // Writes the context into the shared instance so filterHead and the parsers can broadcast.
        protocol.context = context;
        // New bytes are appended after any leftover partial frame requeued by the previous call.
        for (byte b : buffer)
            queue.offer(b);
        // Up to ten possible header positions per call are recorded.
        int[] indexTemp = new int[10];
        int count = 0;
        while (!queue.isEmpty()) {
            int temp = 0;
            try {
                // mergePackage holds at most 1024 bytes; anything beyond stays in the queue for a
                // later call.
                if (index > 1023)
                    break;
                mergePackage[index] = queue.poll().byteValue();
                temp = mergePackage[index];
            } catch (Exception e) {
                Trace.e(TAG, "___", e);
            }
            temp = temp & 0xff;
            // A byte above 127 (top bit set) is taken as a possible frame start. Bytes inside a
            // payload can match too; such false frames are dropped by the checksum in filterHead.
            if (127 < temp) {
                if (count > 9)
                    break;
                indexTemp[count] = index;
                count++;
            }
            index++;
        }
        boolean flag = false;
        // flag is true when the buffer ends exactly where the last header's frame ends: header
        // index + length byte + 2. Example: last header at 4 with length byte 2 needs index 8.
        if (count > 0 && indexTemp[count - 1] + 1 < index
                && index == indexTemp[count - 1] + mergePackage[indexTemp[count - 1] + 1] + 2)
            flag = true;
        if (flag) {
            // Every frame is complete, so each header with room for its declared length is cut out
            // and parsed.
            for (int i = 0; i < count; i++) {
                // A header in the last byte has no length byte to read.
                if (indexTemp[i] + 1 >= index)
                    continue;
                int temp = mergePackage[indexTemp[i] + 1];
                temp = temp & 0xff;
                temp += 2;
                // Skips a header whose declared length runs past the buffered bytes.
                if (indexTemp[i] + temp > index)
                    continue;
                byte[] bytes = new byte[temp];
                System.arraycopy(mergePackage, indexTemp[i], bytes, 0, temp);
                // Each cut frame is header, length byte, then length more bytes; filterHead
                // validates and dispatches it.
                filterHead(bytes);
            }
        } else if (count > 1) {
            for (int i = 0; i < count - 1; i++) {
                if (indexTemp[i] + 1 >= index)
                    continue;
                int temp = mergePackage[indexTemp[i] + 1];
                temp = temp & 0xff;
                temp += 2;
                if (indexTemp[i] + temp > index)
                    continue;
                byte[] bytes = new byte[temp];
                System.arraycopy(mergePackage, indexTemp[i], bytes, 0, temp);
                filterHead(bytes);
            }
            // Bytes from the last header onward are requeued so the next notification can complete
            // that frame.
            for (int i = indexTemp[count - 1]; i < index; i++)
                queue.offer(mergePackage[i]);
        } else {
            // With no header, or one header whose frame is incomplete, every buffered byte is
            // requeued to wait for more data.
            for (int i = 0; i < index; i++)
                queue.offer(mergePackage[i]);
        }
        // The linear buffer is reset each call; leftovers live only in the queue.
        index = 0;
    }

    /**
     * Working buffer and its fill count for one mergePackage pass, plus the queue that carries
     * partial frames between passes.
     */
    byte[] mergePackage = new byte[1024];
    int index = 0;
    ConcurrentLinkedQueue<Byte> queue = new ConcurrentLinkedQueue<Byte>();

    /**
     * 设备信息 解析包
     *
     * @param readProtocolDataBytes
     */
    public void deviceInformation(byte[] readProtocolDataBytes) {
        // Each branch updates the stored device row for the current account and address, or
        // creates one, then broadcasts the result.
        Device device = null;
        String firmwareV;
        String hardwareV;
        String text;
        byte[] bytes;
        byte[] firmwareBytes;
        byte[] hardwareBytes;
        try {
            // 获取当前设备信息
            if (!StringUtils.isEmpty(account)) {
                // Without an account no lookup is done, so a new Device row is created.
                device = dbHelper.getDevice(account, address);
            }
            if (null != device) {
                device.toString();
            }
            switch (readProtocolDataBytes[0]) {
                case TOAPP_ID1:
                    // ID1 payload: three firmware version bytes at [1..3] and three hardware
                    // version bytes at [4..6], each decoded as UTF-8 text.
                    firmwareBytes = new byte[3];
                    firmwareBytes[0] = readProtocolDataBytes[1];
                    firmwareBytes[1] = readProtocolDataBytes[2];
                    firmwareBytes[2] = readProtocolDataBytes[3];
                    hardwareBytes = new byte[3];
                    hardwareBytes[0] = readProtocolDataBytes[4];
                    hardwareBytes[1] = readProtocolDataBytes[5];
                    hardwareBytes[2] = readProtocolDataBytes[6];
                    try {
                        // 转换为utf-8形式的版本
                        firmwareV = new String(firmwareBytes, CHARSET_UTF_8);
                        hardwareV = new String(hardwareBytes, CHARSET_UTF_8);
                        Trace.e(TAG, "固件版本：" + firmwareV + " \n" + "硬件版本：" + hardwareV);
                    } catch (UnsupportedEncodingException e) {
                        Trace.e(TAG, "获取版本信息错误", e);
                        e.printStackTrace();
                        break;
                    }
                    // Same pattern in every branch: update the existing row, or create a row
                    // carrying account and address.
                    if (null != device) {
                        // 更新数据库中的记录
                        device.setFirmwareVersion(firmwareV);
                        device.setHardwareVersion(hardwareV);
                        dbHelper.updateDevice(device);
                    } else {
                        device = new Device();
                        device.setFirmwareVersion(firmwareV);
                        device.setHardwareVersion(hardwareV);
                        device.setAddress(address);
                        device.setAccount(account);
                        dbHelper.createDevice(device);
                    }
                    break;
                case TOAPP_ID2:
                    // Manufacturer text is the whole payload after the sub-ID, decoded as UTF-8.
                    bytes = new byte[readProtocolDataBytes.length - 1];
                    System.arraycopy(readProtocolDataBytes, 1, bytes, 0, bytes.length);
                    try {
                        text = new String(bytes, CHARSET_UTF_8);
                        Trace.e(TAG, "生产厂家：" + text);
                    } catch (UnsupportedEncodingException e1) {
                        Trace.e(TAG, "获取生产厂家信息错误", e1);
                        e1.printStackTrace();
                        break;
                    }
                    if (null != device) {
                        // 更新数据库中的记录
                        device.setManufacturer(text);
                        dbHelper.updateDevice(device);
                    } else {
                        device = new Device();
                        device.setManufacturer(text);
                        device.setAccount(account);
                        device.setAddress(address);
                        dbHelper.createDevice(device);
                    }
                    break;
                case TOAPP_ID3:
                    // Serial number text is also the whole payload after the sub-ID.
                    bytes = new byte[readProtocolDataBytes.length - 1];
                    System.arraycopy(readProtocolDataBytes, 1, bytes, 0, bytes.length);
                    try {
                        text = new String(bytes, CHARSET_UTF_8);
                        Trace.e(TAG, "序 列 号：" + text);
                    } catch (UnsupportedEncodingException e1) {
                        Trace.e(TAG, "获取序 列 号信息错误", e1);
                        e1.printStackTrace();
                        break;
                    }
                    if (null != device) {
                        // 更新数据库中的记录
                        device.setSerialNumber(text);
                        dbHelper.updateDevice(device);
                    } else {
                        device = new Device();
                        device.setSerialNumber(text);
                        device.setAccount(account);
                        device.setAddress(address);
                        dbHelper.createDevice(device);
                    }
                    break;
                case TOAPP_ID4:
                    // The payload length tells how many fields the device sent: version only, plus
                    // model, plus sensor type.
                    switch (readProtocolDataBytes.length) {
                        case 3:// 只有版本号
                            int versionValue = 0;
                            int version = 0;
                            int transducer = 0;
                            // Version is 16-bit little-endian: low 0x05 and high 0x01 give 0x0105
                            // = 261.
                            int versionLow = readProtocolDataBytes[1];
                            versionLow = versionLow & 0xFF;
                            int versionHigh = readProtocolDataBytes[2];
                            versionHigh = versionHigh & 0xFF;
                            versionValue = (versionHigh << 8 | versionLow);

                            versionValue = versionValue & 0xFFFF;
                            Trace.e(TAG, "设备当前版本号为：" + versionValue);
                            Trace.e(TAG, "当前设备无法获取型号：");
                            if (device != null) {
                                device.setVersionValue(versionValue);
                                // -1 records that this device reported no model.
                                device.setVersion(-1);
                                dbHelper.updateDevice(device);
                            } else {
                                device = new Device();
                                device.setVersionValue(versionValue);
                                device.setVersion(-1);
                                device.setAccount(account);
                                device.setAddress(address);
                                dbHelper.createDevice(device);
                            }
                            break;
                        case 4:// 版本号、型号
                            versionLow = readProtocolDataBytes[1];
                            versionLow = versionLow & 0xFF;
                            versionHigh = readProtocolDataBytes[2];
                            versionHigh = versionHigh & 0xFF;
                            versionValue = (versionHigh << 8 | versionLow);
                            versionValue = versionValue & 0xFFFF;
                            Trace.e(TAG, "设备当前版本号为：" + versionValue);

                            // The model byte is stored signed, without masking.
                            version = readProtocolDataBytes[3];
                            Trace.e(TAG, "设备当前型号为：" + version);

                            if (device != null) {
                                device.setVersionValue(versionValue);
                                device.setVersion(version);
                                dbHelper.updateDevice(device);
                            } else {
                                device = new Device();
                                device.setVersionValue(versionValue);
                                device.setVersion(version);
                                device.setAccount(account);
                                device.setAddress(address);
                                dbHelper.createDevice(device);
                            }
                            break;
                        case 5:// 版本号、型号、传感器
                            versionLow = readProtocolDataBytes[1];
                            versionLow = versionLow & 0xFF;
                            versionHigh = readProtocolDataBytes[2];
                            versionHigh = versionHigh & 0xFF;
                            versionValue = (versionHigh << 8 | versionLow);
                            versionValue = versionValue & 0xFFFF;
                            Trace.e(TAG, "设备当前版本号为：" + versionValue);
                            version = readProtocolDataBytes[3];
                            Trace.e(TAG, "设备型号：" + version);

                            transducer = readProtocolDataBytes[4];
                            // Only the low two bits give the sensor type; the log prints one label
                            // for value 2 and the other for every other value.
                            transducer = transducer & 0x03;
                            Trace.e(TAG, "设备传感器：" + (transducer == 2 ? "st" : "362"));
                            if (device != null) {
                                device.setVersionValue(versionValue);
                                device.setTransducerType(transducer);
                                device.setVersion(version);
                                dbHelper.updateDevice(device);
                            } else {
                                device = new Device();
                                device.setVersionValue(versionValue);
                                device.setVersion(version);
                                device.setTransducerType(transducer);
                                device.setAccount(account);
                                device.setAddress(address);
                                dbHelper.createDevice(device);
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            // Sent even when no branch matched; device is then the database row or null.
            Intent intent = new Intent("com.valvidex.smartBracelet.service.bluetooth.le.ACTION_BLEDEVICE_INFO");
            intent.putExtra("deviceInfo", device);
            context.sendBroadcast(intent);
        } catch (Exception e) {
            // Database and decoding failures, including short payloads, are only logged.
            Trace.e(TAG, "操作数据库失败", e);
        }
    }

    /**
     * Battery frame: sub-ID ID1, charging state at [1], charge percentage at [2]; other frames are
     * ignored.
     */
    public void batteryCapacity(byte[] readProtocolDataBytes) {
        // 0xF1 bit 7~0 充电状态 1： 充电 0：未充电 2：充电满
        if (readProtocolDataBytes[0] == TOAPP_ID1
                && readProtocolDataBytes.length == 3) {
            try {
                BatteryInfo batteryInfo = BatteryInfo.getInstance();
                // State codes are 1 charging, 0 not charging, 2 full. Any other code leaves the
                // previous state in the shared BatteryInfo.
                switch (readProtocolDataBytes[1]) {
                    case 1:
                        Trace.e(TAG, "充电");
                        batteryInfo.setState(ChargerState.chargering);
                        break;
                    case 0:
                        Trace.e(TAG, "未充电");
                        batteryInfo.setState(ChargerState.disCharger);
                        break;
                    case 2:
                        Trace.e(TAG, "充电充满");
                        batteryInfo.setState(ChargerState.chargedFull);
                        break;
                    default:
                        break;
                }
                Intent intent = new Intent(IW202BLEProtocol.HEAD_BATTERY_INFO);
                // Capacity comes from byte 2 as read; the log line below prints it masked to
                // 0..255.
                int soc = readProtocolDataBytes[2];
                batteryInfo.setCapacity(soc);
                intent.putExtra(IW202BLEProtocol.HEAD_BATTERY_INFO, batteryInfo);
                context.sendBroadcast(intent);
                Trace.e(TAG, "电池电量:" + (readProtocolDataBytes[2] & 0xFF) + "%");
                // The latest battery snapshot is also kept in BleService.batteryInfo.
                BleService.batteryInfo = batteryInfo;
            } catch (Exception e) {
                Trace.e(TAG, "________", e);
            }
        }
    }

    /**
     * 日志信息
     *
     * @param readProtocolDataBytes
     */
    public void logInformation(byte[] readProtocolDataBytes) {
    }

    /**
     * 协议过滤处理器
     *
     * @param bytes
     */
    public synchronized void filterHead(byte[] bytes) {
        // Entry point for one complete frame from mergePackage. Synchronized with the parsers, so
        // a frame is fully handled before the next one starts.
        byte[] stripData;
        byte[] protocolDatas;
        // Frames failing Constant.isCheckSumValid are dropped with no log or broadcast.
        if (Constant.isCheckSumValid(bytes)) {
            // Lazy creation needs context, which mergePackage sets before calling here.
            if (dbHelper == null)
                dbHelper = new DbHelper(context);
            if (shared == null)
                shared = Shared.getInstance(context);
            // Account and address are refreshed from Shared on each frame so records follow the
            // current login and device.
            account = (String) shared.getAttribute("currentAccount");
            address = (String) shared.getAttribute("currentAddress");
            stripData = Constant.stripByte(bytes);
            protocolDatas = Constant.readProtocolDataBytes(stripData);
            // Dispatches on the raw header byte; the parsers get protocolDatas, whose first byte
            // is read as the sub-ID.
            switch (bytes[0]) {
                case HEAD_BatteryCapacity:
                    // 电量
                    batteryCapacity(protocolDatas);
                    break;
                case HEAD_HeartRate:
                    // 心率
                    heartRate(protocolDatas);
                    break;
                case HEAD_ShortSleep:
                    // 小睡
                    shortSleep(protocolDatas);
                    break;
                case HEAD_TheLost:
                    // 防丢提醒
                    theLost(protocolDatas);
                    break;
                case HEAD_SynchronousMeterStep_SynchronousSleep:
                    // 同步历史数据
                    if ((protocolDatas[0] & 0xFF) == 0x80)
                        break;
                    // Marks that a sync frame has just arrived; frames with sub-ID 0x80 are
                    // skipped before this point.
                    bSyncing = true;
                    // Only one watchdog thread runs at a time; the service's sync state guards
                    // against starting another.
                    if (!serviceIml.getSyncState()) {
                        serviceIml.setSyncState(true);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The thread clears bSyncing, sleeps two seconds and checks again.
                                // As long as frames keep arriving within two seconds the loop goes
                                // on; after a silent gap it clears the sync state and ends.
                                while (bSyncing) {
                                    bSyncing = false;
                                    try {
                                        Thread.sleep(2000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    if (!bSyncing) {
                                        serviceIml.setSyncState(false);
                                        // If the session never got its end frame, listeners still
                                        // get a completion broadcast when the frames stop.
                                        if (isOpen) {
                                            Intent intent = new Intent(HEAD_SYNCHRONOUS_METERSTEP_OVER);
                                            context.sendBroadcast(intent);
                                        }
                                    }
                                }
                            }
                        }).start();
                    }
                    // Parsing happens after the watchdog is in place, so even the first frame of a
                    // session is covered.
                    synchronousMeterStepSynchronousSleep(protocolDatas);
                    break;
                case HEAD_SystemEnvironment_PersonalInformation_Setting:
                    // 系统、用户信息设置
                    systemEnvironmentPersonalInformationSetting(protocolDatas);
                    break;
                case HEAD_TimeTheAlarmClock:
                    // 闹钟
                    timeTheAlarmClock(protocolDatas);
                    break;
                case HEAD_CallReminder_SMSPush:
                    // 短信提醒显示
                    callReminderSMSPush(protocolDatas);
                    break;
                case IW202BLEProtocol.HEAD_DeviceInformation:
                    // 获取设备信息：包括固件版本、硬件版本、厂家信息、序列号等
                    deviceInformation(protocolDatas);
                    break;
                case IW202BLEProtocol.HEAD_LogInformation:
                    // 日志信息
                    logInformation(protocolDatas);
                    break;
                case IW202BLEProtocol.HEAD_BluetoothConnectivity:
                    bluetoothConnectivity(protocolDatas);
                    break;
                case HEAD_StepGauge:
                    // 实时步数
                    stepGauge(protocolDatas);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Charging state decoded from the battery frame's state byte.
     */
    public enum ChargerState {
        chargering, // 充电中
        disCharger, // 没有充电
        chargedFull// 充电充满
    }

    /**
     * Serializable so it can be put in an Intent extra. A single instance is reused, so each
     * battery frame overwrites the same object.
     */
    public static class BatteryInfo implements Serializable {
        private static final long serialVersionUID = -6761008701448482831L;
        private ChargerState state;// 充电状态
        private int capacity;// 电量百分比 0~100
        /**
         * Shared instance returned by getInstance; state and capacity persist between frames.
         */
        private static BatteryInfo mBatteryInfo;
        private String socstate;

        private BatteryInfo() {
        }

        /**
         * Creates the instance on first use, then returns the same one.
         */
        public static BatteryInfo getInstance() {
            if (mBatteryInfo == null)
                mBatteryInfo = new BatteryInfo();
            return mBatteryInfo;
        }

        public ChargerState getState() {
            return state;
        }

        public void setState(ChargerState state) {
            this.state = state;
        }

        public int getCapacity() {
            return capacity;
        }

        public void setCapacity(int capacity) {
            this.capacity = capacity;
        }
    }

    /**
     * 分析睡眠周期
     *
     * @param dataList
     * @return
     */
    public static List<SleepDB1> analyzeData(List<Data> dataList) {

        // Four passes over the records in order: mark long mostly-zero low-activity stretches and
        // long zero runs as not worn, then deep and light runs, then merge equal neighbours into
        // timed segments. Returns null for null input and an empty list for an empty one.
        List<SleepDB1> list = null;
        if (dataList != null) {
            boolean bComplete = false;
            int light_sleep_nums = 0;// 浅睡计数
            int deep_sleep_nums = 0;// 深睡计数
            int nowear_continue_nums = 0;// 未佩戴计数
            int tempDateIndex;// 时间索引
            int activityValue;
            // One SleepRecord per Data, at the same index, each starting as awake; later passes
            // only change its flag.
            List<SleepRecord> sleepRecords = new ArrayList<SleepRecord>();
            /***********************************
             *
             * 浅睡段中无数据超过70%判定为未佩戴
             *
             ******************************************************/
            for (int i = 0; i < dataList.size(); i++) {
                // Pass one groups consecutive records with sleep value at most
                // LIGHT_SLEEP_THRESHOLD and counts zeros inside each group.
                tempDateIndex = dataList.get(i).getDateTime();
                activityValue = dataList.get(i).getSleep();
                int endIndex = 0;// 浅睡段的最后一个索引
                SleepRecord sleepRecord = new SleepRecord(tempDateIndex, SLEEP_FLAG_WAKE);
                sleepRecords.add(sleepRecord);
                if (activityValue == 0)
                    nowear_continue_nums++;
                if (activityValue <= LIGHT_SLEEP_THRESHOLD) {
                    light_sleep_nums++;
                    if (i == dataList.size() - 1) {
                        bComplete = true;
                        endIndex = i;
                    }
                } else {
                    // A value above the threshold closes the group just before it; a group still
                    // open at the last record closes there.
                    bComplete = true;
                    endIndex = i - 1;
                }
                if (bComplete) {
                    // Groups shorter than 12 records are skipped, which also keeps the division
                    // from running with zero. Example: 12 records with 9 zeros give 9*100/12 = 75,
                    // above 70, so all 12 are marked not worn.
                    if (light_sleep_nums >= LIGHT_SLEEP_CONTIN_NUMS
                            && nowear_continue_nums * 100 / light_sleep_nums > 70) {
                        for (int j = 0; j < light_sleep_nums; j++)
                            sleepRecords.get(endIndex - j).setSleepValue(SLEEP_FLAG_NOWEAR);
                    }
                    bComplete = false;
                    nowear_continue_nums = 0;
                    light_sleep_nums = 0;
                }
            }
            /***********************************
             *
             * 判断是否为未佩戴
             *
             ******************************************************/
            nowear_continue_nums = 0;
            light_sleep_nums = 0;
            // Pass two marks any run of at least 20 consecutive zero values as not worn, counting
            // back from the current record; records already marked are skipped.
            for (int i = 0; i < dataList.size(); i++) {
                activityValue = dataList.get(i).getSleep();
                if (sleepRecords.get(i).getSleepValue() != SLEEP_FLAG_NOWEAR) {
                    if (activityValue == 0) {
                        nowear_continue_nums++;
                    } else
                        nowear_continue_nums = 0;
                    // Example: the 20th zero in a row marks that record and the 19 before it;
                    // every later zero in the run re-marks the whole run.
                    if (nowear_continue_nums >= NOWEAR_SLEEP_CONTIN_NUMS) {
                        for (int j = 0; j < nowear_continue_nums; j++)
                            sleepRecords.get(i - j).setSleepValue(SLEEP_FLAG_NOWEAR);
                    }
                }
            }
            /***********************************
             *
             * 判断是否为深睡、浅睡
             *
             ******************************************************/
            for (int i = 0; i < dataList.size(); i++) {
                // Pass three: not-worn records reset both counters, so deep and light runs never
                // span them.
                activityValue = dataList.get(i).getSleep();
                if (sleepRecords.get(i).getSleepValue() == SLEEP_FLAG_NOWEAR) {
                    // 已标记的未佩戴状态不统计
                    deep_sleep_nums = 0;
                    light_sleep_nums = 0;
                } else {
                    // A value at most 2 extends both the deep and the light run; a value from 3 to
                    // 100 extends only the light run; a larger value ends both.
                    if (activityValue <= DEEP_SLEEP_THRESHOLD) {
                        deep_sleep_nums++;
                        light_sleep_nums++;
                    } else if (activityValue <= LIGHT_SLEEP_THRESHOLD) {
                        deep_sleep_nums = 0;
                        light_sleep_nums++;
                    } else {
                        deep_sleep_nums = 0;
                        light_sleep_nums = 0;
                    }
                    // Example: three values of 0, 1, 2 in a row mark those three records deep.
                    if (deep_sleep_nums >= DEEP_SLEEP_CONTIN_NUMS) {
                        for (int j = 0; j < deep_sleep_nums; j++)
                            sleepRecords.get(i - j).setSleepValue(SLEEP_FLAG_DEEP);
                    }
                    // Twelve or more consecutive values at most 100 mark the run light, counting
                    // back from the current record.
                    if (light_sleep_nums >= LIGHT_SLEEP_CONTIN_NUMS) {
                        for (int j = 0; j < light_sleep_nums; j++)
                            sleepRecords.get(i - j).setSleepValue(SLEEP_FLAG_LIGHT);
                    }
                }
            }
            /***********************************
             *
             * 睡眠存储
             *
             ******************************************************/
            int state = 0;
            // Pass four merges consecutive records with the same flag into SleepDB1 segments;
            // state 0 handles the first record and state 1 every later one.
            bComplete = false;
            int SleepStatus = 0, next_sleepStatus = 0;
            int time_start = 0, time_end = 0, next_time_start = 0, next_end_start = 0;
            list = new ArrayList<SleepDB1>();
            for (int i = 0; i < dataList.size(); i++) {
                int sleepValue = sleepRecords.get(i).getSleepValue();
                SleepDB1 sleep;
                // A flag of 3 is treated as deep sleep.
                if (sleepValue == 3)
                    sleepValue = SLEEP_FLAG_DEEP;
                switch (state) {
                    case 0:
                        // The first record opens the first segment with equal start and end ticks.
                        state = 1;
                        time_start = sleepRecords.get(i).getTick();
                        time_end = sleepRecords.get(i).getTick();
                        SleepStatus = sleepValue;
                        break;
                    case 1: {
                        // An equal flag stretches the current segment's end to this record's tick.
                        if (sleepValue == SleepStatus) {
                            time_end = sleepRecords.get(i).getTick();

                        } else {
                            // A different flag closes the current segment and remembers this
                            // record as the start of the next one.
                            state = 1;
                            bComplete = true;
                            next_time_start = sleepRecords.get(i).getTick();
                            next_end_start = sleepRecords.get(i).getTick();
                            next_sleepStatus = sleepValue;
                        }
                        // The last record forces the open segment to be written.
                        if (i == dataList.size() - 1)
                            bComplete = true;
                    }
                    if (bComplete) {
                        switch (SleepStatus) {
                            case SLEEP_FLAG_WAKE:
                                // The end time gets 300 seconds so the segment covers its last
                                // five-minute record. Example: ticks 1000 and 1300 give a segment
                                // from 1000 to 1600.
                                sleep = new SleepDB1(time_start, time_end + 300, SleepState.sober);
                                list.add(sleep);
                                break;
                            case SLEEP_FLAG_LIGHT:
                                sleep = new SleepDB1(time_start, time_end + 300, SleepState.lightSleep);
                                list.add(sleep);
                                break;
                            case SLEEP_FLAG_DEEP:
                                sleep = new SleepDB1(time_start, time_end + 300, SleepState.deepSleep);
                                list.add(sleep);
                                break;
                            case SLEEP_FLAG_NOWEAR:
                                sleep = new SleepDB1(time_start, time_end + 300, SleepState.noWear);
                                list.add(sleep);
                                break;
                            default:
                                break;
                        }
                        // The remembered next segment becomes the current one.
                        bComplete = false;
                        SleepStatus = next_sleepStatus;
                        time_start = next_time_start;
                        time_end = next_end_start;
                    }
                    break;
                    default:
                        state = 0;
                        break;
                }
            }
        }
        // list stays null only when dataList was null.
        return list;
    }

    public static void analyzeData2(List<SleepDB1> sleeps, int startHour, int endHour, int len) {
    }

}
