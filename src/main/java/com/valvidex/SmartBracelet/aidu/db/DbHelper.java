/*
 * Stores and queries the bracelet's local SQLite data through OrmLite. Nine entity tables are
 * created together, and all of them are dropped and recreated on any version change; each entity's
 * DAO is fetched once and cached in a field. Activity Data rows are filtered by account and device
 * address, then summed over one day, seven days back, 28 days back or seven days forward, or
 * merged per time flag. Settings, devices, users and alarms are looked up by account, and
 * placeholder rows are created for account "0". Sleep processing treats the SleepDB1 row count as
 * its highest id: readNewOrgData deletes the tail back to the last sober or noWear group,
 * updateNewDB1 appends after the count, and readNewDB1 and readPrevDayDB2 look rows up by id.
 */
package com.valvidex.SmartBracelet.aidu.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableUtils;
import com.valvidex.SmartBracelet.aidu.Constant;
import com.valvidex.SmartBracelet.aidu.Shared;
import com.valvidex.SmartBracelet.aidu.entity.Account;
import com.valvidex.SmartBracelet.aidu.entity.BaiduMapData;
import com.valvidex.SmartBracelet.aidu.entity.Data;
import com.valvidex.SmartBracelet.aidu.entity.Device;
import com.valvidex.SmartBracelet.aidu.entity.NiceAlarm;
import com.valvidex.SmartBracelet.aidu.entity.SetInfo;
import com.valvidex.SmartBracelet.aidu.entity.User;
import com.valvidex.SmartBracelet.aidu.sleep.SleepDB1;
import com.valvidex.SmartBracelet.aidu.sleep.SleepDB2;
import com.valvidex.SmartBracelet.aidu.sleep.SleepState;
import com.valvidex.SmartBracelet.aidu.util.DateUtils;
import com.valvidex.SmartBracelet.aidu.util.Trace;
import com.valvidex.SmartBracelet.aidu.util.Util;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * 数据库操作
 */
public class DbHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = DbHelper.class.getSimpleName();
    /**
     * Each DAO field starts null, is filled on first use by its private getter, and is then
     * reused.
     */
    private Dao<User, Long> userDao;
    private Dao<Device, Long> deviceDao;
    private Dao<NiceAlarm, Long> niceAlarmDao;
    private Dao<Data, Long> dataDao;
    private Dao<SetInfo, Long> setInfoDao;
    private Dao<Account, Long> accountDao;
    private Dao<BaiduMapData, Long> baiduMapDataDao;
    private Dao<SleepDB1, Long> sleepDB1Dao;
    private Dao<SleepDB2, Long> sleepDB2Dao;
    /**
     * Kept so getUser can read the login key type from Shared.
     */
    private Context context;
    /**
     * Cleared by the first placeholder creation in getUser (userFlag) or getSetInfo (setInfoFlag),
     * and never set back.
     */
    boolean userFlag = true, setInfoFlag = true;

    /**
     * Uses a fixed file name and schema version 1; raising the version here makes onUpgrade run,
     * which discards all rows.
     */
    public DbHelper(Context context) {
        super(context, "bracelet.db.", null, 1);
        this.context = context;

    }

    /**
     * Lets the caller choose the file name, factory and version; a version above the stored one
     * runs onUpgrade when the database is first opened.
     */
    public DbHelper(Context context, String databaseName,
                    SQLiteDatabase.CursorFactory factory, int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
        this.context = context;
    }

    /**
     * Only delegates to OrmLite's close; the cached DAO fields are not cleared here.
     */
    @Override
    public void close() {
        super.close();
    }

    /**
     * Same file and version as the one-argument constructor, with a cursor factory supplied by the
     * caller.
     */
    public DbHelper(Context context, SQLiteDatabase.CursorFactory cursorFactory) {
        super(context, "bracelet.db.", cursorFactory, 1);
        this.context = context;
    }

    /**
     * Called by SQLite when the file has no schema yet. A SQLException is logged and swallowed, so
     * tables created before the failure stay and the later ones are missing.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(SQLiteDatabase database,
                         ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, BaiduMapData.class);
            TableUtils.createTable(connectionSource, NiceAlarm.class);
            TableUtils.createTable(connectionSource, SetInfo.class);
            TableUtils.createTable(connectionSource, Device.class);
            TableUtils.createTable(connectionSource, Account.class);
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, Data.class);
            TableUtils.createTable(connectionSource, SleepDB1.class);
            TableUtils.createTable(connectionSource, SleepDB2.class);
            Trace.e(DbHelper.class.getName(), "创建数据库成功");
        } catch (SQLException e) {
            Trace.e(DbHelper.class.getName(), "创建数据库失败", e);
            e.printStackTrace();
        }
    }

    /**
     * Discards every table whatever oldVersion and newVersion are, so all stored activity, sleep
     * and settings data is lost on any version change. The true flag makes dropTable ignore errors
     * such as a table that does not exist.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onUpgrade(SQLiteDatabase database,
                          ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, SetInfo.class, true);
            TableUtils.dropTable(connectionSource, BaiduMapData.class, true);
            TableUtils.dropTable(connectionSource, Device.class, true);
            TableUtils.dropTable(connectionSource, Account.class, true);
            TableUtils.dropTable(connectionSource, Data.class, true);
            TableUtils.dropTable(connectionSource, User.class, true);
            TableUtils.dropTable(connectionSource, NiceAlarm.class, true);
            TableUtils.dropTable(connectionSource, SleepDB1.class, true);
            TableUtils.dropTable(connectionSource, SleepDB2.class, true);
            // Recreates the schema from scratch; any error it hits is logged inside onCreate, not
            // here.
            onCreate(database, connectionSource);
            Trace.e(DbHelper.class.getName(), "更新数据库成功");
        } catch (SQLException e) {
            Trace.e(DbHelper.class.getName(), "更新数据库失败", e);
            e.printStackTrace();
        }
    }

    /**
     * Totals one day's rows for an account and device. The rows are fetched first only to tell an
     * empty day apart: without that check the aggregate query would still return one row of NULL
     * sums, and the method would report zeros instead of null.
     */
    public Data sumOfDay(String email, String deviceAddress, Date day)
            throws SQLException {
        Data data = null;
        Dao<Data, Long> dao = getDataDao();
        QueryBuilder<Data, Long> builder = dao.queryBuilder();
        Where<Data, Long> where = builder.where();
        // The day is matched by its date_flag string, not by a time range.
        String dateFlag = Util.DateToString(day);
        List<Data> list = where.eq("account", email).and()
                .eq("address", deviceAddress).and().eq("date_flag", dateFlag)
                .query();
        if (list.size() <= 0) {
            return null;
        }


        // Slots follow the select order: 0 calorie, 1 distance, 2 steps, 3 duration, 4 sleep.
        int[] infos = new int[5];
        String s = "select sum(";
        s += "calorie),sum(";
        s += "distance),sum(";
        s += "steps),sum(";
        s += "duration),sum(";
        s += "sleep";
        s += ") from t_data where date_flag ='" + dateFlag
                + "' and account=? and address=?";
        // Account and address are bound as arguments; an aggregate without GROUP BY yields exactly
        // one row.
        GenericRawResults<String[]> rawResults = dao.queryRaw(s, email, deviceAddress);
        Trace.e(TAG, s);
        for (String[] result : rawResults) {
            for (int i = 0; i < result.length; i++) {
                try {
                    // A NULL sum reads as 0, and a value that does not parse as an int, such as
                    // one with a decimal point, is logged and also taken as 0.
                    infos[i] = Integer.parseInt(result[i] == null ? "0"
                            : result[i]);
                } catch (Exception e) {
                    infos[i] = 0;
                    e.printStackTrace();
                }
            }
            // Slots map back to setters by the select order, so calorie comes from infos[0] and
            // sleep from infos[4].
            data = new Data();
            data.setSleep(infos[4]);
            data.setDuration(infos[3]);
            data.setDistance(infos[1]);
            data.setSteps(infos[2]);
            data.setCalorie(infos[0]);
            Trace.e(TAG, data.toString());
        }
        rawResults.close();
        return data;
    }

    /**
     * Adds seven daily totals: day itself and the six days before it, stepping back one
     * Constant.DAY at a time.
     */
    public Data sumOfWeek(String email, String deviceAddress, Date day)
            throws SQLException {
        Data data = null;
        List<Data> dataList = new ArrayList<Data>(7);
        for (int i = 0; i < 7; i++) {
            Date current = new Date(day.getTime() - i * Constant.DAY);
            Data dayData = sumOfDay(email, deviceAddress, current);
            if (dayData != null) {
                dataList.add(dayData);
            }
        }
        // Calorie, sleep and steps are summed as ints; duration is summed as a long and distance
        // as a float.
        int[] infos = new int[3];
        float distance = 0;
        long duration = 0;
        // Days without rows add nothing; null comes back only when none of the seven days has
        // rows.
        if (dataList.size() <= 0) {
            return null;
        }
        for (Data dayData : dataList) {
            infos[0] += dayData.getCalorie();
            infos[1] += dayData.getSleep();
            infos[2] += dayData.getSteps();
            duration += dayData.getDuration();
            distance += dayData.getDistance();
        }
        data = new Data();
        data.setCalorie(infos[0]);
        data.setSleep(infos[1]);
        data.setSteps(infos[2]);
        data.setDuration(duration);
        data.setDistance(distance);
        return data;
    }

    /**
     * Totals a 28-day window of date_time seconds that runs from midnight 27 days before day to
     * 23:59:59 on day. Unlike sumOfDay there is no empty check, so a window with no rows yields a
     * Data of zeros, not null. A sum that is not a plain int makes Integer.parseInt throw here.
     */
    public Data sumOfMonth(String email, String deviceAddress, Date day)
            throws SQLException {
        Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(day.getTime() - 27L * Constant.DAY);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        // date_time is compared in seconds, so milliseconds are divided by 1000 and narrowed to
        // int.
        int from = (int) (cal.getTimeInMillis() / 1000);
        cal.setTimeInMillis(day.getTime());
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        int to = (int) (cal.getTimeInMillis() / 1000);

        int[] infos = new int[5];
        Data data = null;
        Dao<Data, Long> dataDao = getDataDao();
        String s = "select sum(";
        s += "calorie),sum(";
        s += "distance),sum(";
        s += "steps),sum(";
        s += "duration),sum(";
        s += "sleep";
        // The lower bound is inclusive through the explicit equality test and the upper bound is
        // exclusive, so a row stamped exactly 23:59:59 on day falls outside.
        s += ") from t_data where (date_time > " + from + " or date_time="
                + from + ") and date_time < " + to
                + " and account=? and address=?";
        GenericRawResults<String[]> rawResults = dataDao.queryRaw(s, email, deviceAddress);
        Trace.e(TAG, s);
        for (String[] result : rawResults) {
            for (int i = 0; i < result.length; i++) {
                infos[i] = Integer.parseInt(result[i] == null ? "0" : result[i]);
            }
            data = new Data();
            data.setSleep(infos[4]);
            data.setDuration(infos[3]);
            data.setDistance(infos[1]);
            data.setSteps(infos[2]);
            data.setCalorie(infos[0]);
            Trace.e(TAG, data.toString());
        }
        rawResults.close();
        return data;
    }

    /**
     * Sums the seven days that start on day and run forward, unlike sumOfWeek, which runs
     * backward. The total is keyed by a label of the form "M.D~M.D"; the bounds and the
     * null-to-zero parsing work as in sumOfMonth.
     */
    public Map<String, Data> sumOfWeekDay(String email, String deviceAddress,
                                          Date day) throws SQLException {
        Calendar cal = new GregorianCalendar();
        cal.setTimeInMillis(day.getTime());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        int from = (int) (cal.getTimeInMillis() / 1000);
        // Calendar.MONTH is zero-based, hence the +1; the day of month is written without padding.
        String start = (cal.get(Calendar.MONTH) + 1) + "."
                + cal.get(Calendar.DATE);
        // The end bound and end label come from six days after day, set to 23:59:59.
        cal.setTimeInMillis(day.getTime() + 6L * Constant.DAY);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        int to = (int) (cal.getTimeInMillis() / 1000);
        String end = (cal.get(Calendar.MONTH) + 1) + "." + cal.get(Calendar.DATE);

        int[] infos = new int[5];
        Data data = null;
        Dao<Data, Long> dao = getDataDao();
        String s = "select sum(";
        s += "calorie),sum(";
        s += "distance),sum(";
        s += "steps),sum(";
        s += "duration),sum(";
        s += "sleep";
        s += ") from t_data where (date_time > " + from + " or date_time="
                + from + ") and date_time < " + to
                + " and account=? and address=?";
        GenericRawResults<String[]> rawResults = dao.queryRaw(s, email, deviceAddress);
        Trace.e(TAG, s);
        for (String[] result : rawResults) {
            for (int i = 0; i < result.length; i++) {
                infos[i] = Integer.parseInt(result[i] == null ? "0" : result[i]);
            }
            data = new Data();
            data.setSleep(infos[4]);
            data.setDuration(infos[3]);
            data.setDistance(infos[1]);
            data.setSteps(infos[2]);
            data.setCalorie(infos[0]);
            Trace.e(TAG, data.toString());
        }
        rawResults.close();
        Map<String, Data> map = new HashMap<String, Data>();
        // The map holds one entry when the sum row was read and is empty otherwise; an empty
        // window still gives a row of zeros.
        if (data != null) {
            map.put(start + "~" + end, data);
        }
        return map;
    }

    /**
     * Returns day's rows preceded by a tail of the previous day, so a night that began before
     * midnight is included. The tail is taken by walking the previous day's list backward, and the
     * walk stops at the first record whose sleep exceeds 100.
     */
    public List<Data> getDatas(String email, String deviceAddress, Date day)
            throws SQLException {
        Dao<Data, Long> dao = getDataDao();
        Where<Data, Long> where = dao.queryBuilder().where();
        List<Data> datas_now = new ArrayList<Data>();
        Date preDay = DateUtils.moveDay(day, -1);
        List<Data> datas_pre = where.eq("account", email).and()
                .eq("address", deviceAddress).and()
                .eq("date_flag", Util.DateToString(preDay)).query();
        // Counts consecutive zero-sleep records met while walking back; any non-zero sleep at or
        // below 100 resets it.
        int notInCnt = 0;
        // 从前一天末尾往回取，直到遇到睡眠值大于100的记录；连续无睡眠记录过多时丢弃
        for (int i = datas_pre.size() - 1; i >= 0; i--) {
            Data data = datas_pre.get(i);
            if (data.getSleep() > 100)
                break;
            // Inserting at index 0 keeps the carried records in the same relative order as the
            // previous day's list.
            datas_now.add(0, data);
            if (data.getSleep() == 0) {
                // The check runs before the increment, so the 21st zero in a row discards the
                // whole carried tail: after 20 zeros notInCnt is 20, the next zero is added, and
                // then 20 >= 20 clears the list.
                if (notInCnt >= 20) {
                    datas_now.clear();
                    break;
                }
                notInCnt++;
            } else {
                notInCnt = 0;
            }
        }

        List<Data> datas = dao.queryBuilder().where()
                .eq("account", email).and().eq("address", deviceAddress)
                .and().eq("date_flag", Util.DateToString(day)).query();
        // The result is the carried previous-day records first, then day's own records.
        datas_now.addAll(datas);

        return datas_now;
    }

    /**
     * Merges getDatas records that share a time flag and returns them sorted by date_time. The
     * running step total is written into the later record, which replaces the earlier one in the
     * map, so its other fields come from the last record seen. For two records with 30 and 45
     * steps, the second is kept with 75. The Data objects are changed in place.
     */
    public List<Data> sumStepOfHour(String email, String deviceAddress, Date day)
            throws SQLException {
        List<Data> datas = getDatas(email, deviceAddress, day);
        List<Data> dataArr = new ArrayList<Data>();
        if (datas.size() <= 0) {
            return dataArr;
        }
        Map<String, Data> map = new HashMap<String, Data>(24);
        for (Data obj : datas) {
            if (map.containsKey(obj.getTimeFlag())) {
                int val = map.get(obj.getTimeFlag()).getSteps() + obj.getSteps();
                obj.setSteps(val);
                map.put(obj.getTimeFlag(), obj);
                continue;
            }
            map.put(obj.getTimeFlag(), obj);
        }
        for (Data data : map.values()) {
            dataArr.add(data);
        }
        // HashMap order is arbitrary, so sorting restores time order.
        Collections.sort(dataArr, new ValComparator());
        return dataArr;
    }

    /**
     * Orders Data ascending by date_time through int subtraction.
     */
    class ValComparator implements Comparator<Data> {

        @Override
        public int compare(Data o1, Data o2) {
            return o1.getDateTime() - o2.getDateTime();
        }
    }


    /**
     * Inserts every row with auto-commit turned off on the read-write connection and a single
     * commit at the end. If a create throws, the commit is never reached and the exception
     * propagates. An empty list still commits and returns true.
     */
    public boolean saveDatasInfo(List<Data> datas) throws SQLException {
        Dao<Data, Long> dao = getDataDao();
        DatabaseConnection connection = dao.getConnectionSource()
                .getReadWriteConnection();
        dao.setAutoCommit(connection, false);
        Trace.e(TAG, "批量插入");

        for(int i = 0; i < datas.size(); i++){
            dao.create(datas.get(i));
        }


        dao.commit(connection);
        return true;
    }


    /**
     * Lazy getter: getDao is called only while the field is null, and the cached DAO is reused
     * afterwards. The other DAO getters follow the same pattern.
     */
    private Dao<Device, Long> getDeviceDao() throws SQLException {
        if (deviceDao == null) {
            deviceDao = getDao(Device.class);
        }
        return deviceDao;
    }

    public Dao<NiceAlarm, Long> getNiceAlarmDao() throws SQLException {
        if (niceAlarmDao == null) {
            niceAlarmDao = getDao(NiceAlarm.class);
        }
        return niceAlarmDao;
    }

    /**
     * Returns the last row in query order for this account, device and alarm number, so duplicates
     * resolve to the later one; null when none match.
     */
    public NiceAlarm getNiceAlarm(String email, String deviceAddress,
                                  int alarmNo) throws Exception {

        Dao<NiceAlarm, Long> dao = getNiceAlarmDao();
        QueryBuilder<NiceAlarm, Long> queryBuilder = dao.queryBuilder();
        Where<NiceAlarm, Long> where = queryBuilder.where();
        where.eq("account", email).and().eq("address", deviceAddress).and()
                .eq("number", alarmNo);
        List<NiceAlarm> alarms = where.query();

        NiceAlarm alarm = null;
        if (alarms != null && alarms.size() > 0) {
            alarm = alarms.get(alarms.size() - 1);
        }
        return alarm;
    }

    /**
     * Returns null rather than an empty list when the device has no alarms, so callers must
     * null-check before iterating.
     */
    public List<NiceAlarm> getNiceAlarms(String email,
                                         String deviceAddress) throws Exception {
        Dao<NiceAlarm, Long> dao = getNiceAlarmDao();
        QueryBuilder<NiceAlarm, Long> queryBuilder = dao.queryBuilder();
        Where<NiceAlarm, Long> where = queryBuilder.where();
        where.eq("account", email).and().eq("address", deviceAddress);
        List<NiceAlarm> alarms = where.query();
        for (NiceAlarm alarm : alarms) {
            Trace.e(TAG, alarm.toString());
        }
        alarms = alarms.size() > 0 ? alarms : null;
        return alarms;
    }

    /**
     * Takes the first match when several rows share account and address; null when none match.
     */
    public Device getDevice(String email, String deviceAddress)
            throws Exception {
        Dao<Device, Long> dao = getDeviceDao();
        QueryBuilder<Device, Long> queryBuilder = dao.queryBuilder();
        Where<Device, Long> where = queryBuilder.where();
        where.eq("account", email).and().eq("address", deviceAddress);
        List<Device> devices = where.query();

        Device device = null;
        if (devices != null && devices.size() > 0) {
            device = devices.get(0);
        }

        return device;
    }

    private Dao<User, Long> getUserDao() throws SQLException {
        if (userDao == null) {
            userDao = getDao(User.class);
        }
        return this.userDao;
    }

    private Dao<SetInfo, Long> getSetInfoDao() throws SQLException {
        if (setInfoDao == null) {
            setInfoDao = getDao(SetInfo.class);
        }
        return setInfoDao;
    }

    /**
     * Matches the argument against the mobile column when the stored keyType is "mobile", and
     * against the email column otherwise. A user is returned only when exactly one row matches;
     * zero or several matches give null.
     */
    public User getUser(String email) throws Exception {
        Dao<User, Long> dao = getUserDao();
        QueryBuilder<User, Long> queryBuilder = dao.queryBuilder();
        Where<User, Long> where = queryBuilder.where();
        String userType = (String) Shared.getInstance(context).getAttribute(
                "keyType");
        if (!StringUtils.isEmpty(userType)
                && StringUtils.equals("mobile", userType)) {
            where.eq("mobile", email);
        } else {
            where.eq("email", email);
        }

        List<User> users = where.query();

        User user = null;
        if (users != null && users.size() == 1) {
            user = users.get(0);
        } else if ("0".equals(email) && userFlag) {
            userFlag = false;
            user = new User();
            user.setEmail("0");
            dao.create(user);
            user = getUser("0");
        }

        return user;
    }

    /**
     * Returns the last stored settings row for the account and device, or null; when several rows
     * exist, the later one in the list wins.
     */
    public SetInfo getSetInfo(String email, String deviceAddress)
            throws Exception {
        Dao<SetInfo, Long> dao = getSetInfoDao();
        QueryBuilder<SetInfo, Long> queryBuilder = dao.queryBuilder();
        Where<SetInfo, Long> where = queryBuilder.where();
        where.eq("account", email).and().eq("address", deviceAddress);
        List<SetInfo> setInfos = where.query();

        SetInfo setInfo = null;
        if (setInfos != null && setInfos.size() > 0) {
            setInfo = setInfos.get(setInfos.size() - 1);
        } else if ("0".equals(email) && setInfoFlag) {
            setInfoFlag = false;
            setInfo = new SetInfo();
            setInfo.setAccount(email);
            setInfo.setDeviceAddress(deviceAddress);
            dao.create(setInfo);
            setInfo = getSetInfo("0", deviceAddress);
        }

        return setInfo;
    }

    private Dao<Data, Long> getDataDao() throws SQLException {
        if (dataDao == null) {
            dataDao = getDao(Data.class);
        }
        return this.dataDao;
    }

    private Dao<SleepDB1, Long> getSleepDB1Dao() throws SQLException {
        if (sleepDB1Dao == null) {
            sleepDB1Dao = getDao(SleepDB1.class);
        }
        return sleepDB1Dao;
    }

    private Dao<SleepDB2, Long> getSleepDB2Dao() throws SQLException {
        if (sleepDB2Dao == null) {
            sleepDB2Dao = getDao(SleepDB2.class);
        }
        return sleepDB2Dao;
    }


    public void createUser(User user) throws Exception {
        Dao<User, Long> dao = getUserDao();
        // A user read back from the table is updated in place, so a profile stays one row.
        dao.createOrUpdate(user);
    }

    /**
     * Needs a user that already has an id; update changes only the row with that id.
     */
    public void updateUser(User user) throws Exception {
        Dao<User, Long> dao = getUserDao();
        dao.update(user);
    }

    /**
     * The create count is only logged; a zero result is not reported to the caller.
     */
    public void createNiceAlarm(NiceAlarm niceAlarm) throws Exception {
        Dao<NiceAlarm, Long> dao = getNiceAlarmDao();
        int ret = dao.create(niceAlarm);
        Trace.e(TAG, "dataDao.create(niceAlarm) " + ret);
    }

    public void updateNiceAlarm(NiceAlarm niceAlarm) throws Exception {
        Dao<NiceAlarm, Long> dao = getNiceAlarmDao();
        int ret = dao.update(niceAlarm);
        Trace.e(TAG, "dataDao.update(niceAlarm) " + ret);
    }


    public void createBaiduMapData(BaiduMapData baiduMapData) throws Exception {
        Dao<BaiduMapData, Long> dao = getBaiduMapDataDao();
        dao.create(baiduMapData);
    }

    private Dao<BaiduMapData, Long> getBaiduMapDataDao() throws SQLException {
        if (baiduMapDataDao == null) {
            baiduMapDataDao = getDao(BaiduMapData.class);
        }
        return this.baiduMapDataDao;
    }


    public void updateSetInfo(SetInfo setInfo) throws SQLException {
        Dao<SetInfo, Long> dao = getSetInfoDao();
        int ret = dao.update(setInfo);
        Trace.e(TAG, "dao.update(setInfo) " + ret);
    }

    public void createSetInfo(SetInfo setInfo) throws SQLException {
        Dao<SetInfo, Long> dao = getSetInfoDao();
        int ret = dao.create(setInfo);
        Trace.e(TAG, "dao.create(setInfo) " + ret);
    }

    public void updateDevice(Device device) throws SQLException {
        Dao<Device, Long> dao = getDeviceDao();
        int ret = dao.update(device);
        Trace.e(TAG, "dao.update(Device) " + ret);
    }

    public void createDevice(Device device) throws SQLException {
        Dao<Device, Long> dao = getDeviceDao();
        int ret = dao.create(device);
        Trace.e(TAG, "dao.create(Device) " + ret);
    }

    /**
     * Returns the date_time of the Data row with id 1, converted to milliseconds, or the current
     * time when that row does not exist.
     */
    public long readOtcPrevTick() throws SQLException {
        Dao<Data, Long> dataDao = getDataDao();
        Data data = dataDao.queryForId(1l);
        if (data != null) {
            // 数据库里面的时间单位为秒
            long tick = data.getDateTime() * 1000l;
            return tick;
        } else {
            long curTick = new Date().getTime();
            return curTick;
        }
    }

    /**
     * Prepares sleep reprocessing: trims SleepDB1 from its highest id downward and returns every
     * Data row from the start of the last complete group up to now. The sober or noWear row the
     * walk stops on is deleted too, so that group is rebuilt from the returned data.
     */
    public List<Data> readNewOrgData() throws SQLException {

        // A startTime of 0 means reading from the beginning; it stays 0 when SleepDB1 is empty.
        long startTime = 0l;
        long endTime = System.currentTimeMillis() / 1000l;

        // 从末尾删除db1记录，直到最后一个完整分组，从该分组的开始时间重新读取
        Dao<SleepDB1, Long> sleepDB1Dao = getSleepDB1Dao();

        // The row count serves as the highest id, which holds while ids run from 1 without gaps,
        // as updateNewDB1 assigns them.
        long i = (long) sleepDB1Dao.countOf();
        Trace.e(TAG, "sleepDB1 sum" + i);
        if (i != 0) {
            // Example: with ids 1 to 5, where 3 is sober, 4 is lightSleep and 5 is deepSleep, rows
            // 5, 4 and 3 are deleted, startTime becomes row 3's dateFirst, and rows 1 and 2 stay.
            while (true) {
                SleepDB1 sleepDB1 = sleepDB1Dao.queryForId(i);
                sleepDB1Dao.deleteById(i);
                //正常或错误状态都是完整的一组数据
                if (sleepDB1.getState() == SleepState.sober || sleepDB1.getState() == SleepState.noWear) {
                    startTime = sleepDB1.getDateFirst();
                    break;
                } else {
                    i--;
                    // If no sober or noWear row is found, every row down to id 1 is deleted and
                    // startTime stays 0, so all Data up to now is returned.
                    if (i <= 0) {
                        break;
                    }
                }
            }
            Trace.e(TAG, "sleepDB1 last record startTime" + startTime);
        }
        Dao<Data, Long> dataDao = getDataDao();
        Where<Data, Long> where = dataDao.queryBuilder().where();

        // between is inclusive at both ends; endTime is the current time in seconds.
        List<Data> datas = where.between("date_time", startTime, endTime)
                .query();

        Trace.e(TAG, "cur tick" + endTime);
        Trace.e(TAG, "new org Data sum " + datas.size());

        return datas;
    }

    //只把新的db1写入
    public boolean updateNewDB1(List<SleepDB1> sleepDB1s) throws SQLException {
        // Appends the records with ids count+1, count+2 and so on, overwriting any ids they carry,
        // so numbering continues without a gap after readNewOrgData trimmed the tail. With 12 rows
        // left, three records get ids 13, 14 and 15. All inserts share one commit.
        Dao<SleepDB1, Long> dao = getSleepDB1Dao();
        DatabaseConnection connection = dao.getConnectionSource()
                .getReadWriteConnection();
        dao.setAutoCommit(connection, false);


        long i = (long) dao.countOf();

        for (int j = 0; j < sleepDB1s.size(); j++) {
            sleepDB1s.get(j).setId(i + j + 1);
            dao.create(sleepDB1s.get(j));
            Trace.e(TAG, "批量插入" + j);
        }

        dao.commit(connection);
        return true;
    }


    /**
     * Returns a millisecond start point. It is one Constant.DAY after the end of the SleepDB2 row
     * whose id equals the row count; when SleepDB2 is empty, it is the dateFirst of SleepDB1 row
     * 1.
     */
    public long readPrevDayDB2() throws SQLException {
        Dao<SleepDB1, Long> sleepDB1Dao = getSleepDB1Dao();
        Dao<SleepDB2, Long> sleepDB2Dao = getSleepDB2Dao();

        long i = (long) sleepDB2Dao.countOf();
        Trace.e(TAG, "sleepDB2 sum" + i);

        long ret = 0l;
        if (i != 0) {
            SleepDB2 sleepDB2 = sleepDB2Dao.queryForId(i);

            //数据库为结束时间（秒）
            ret = sleepDB2.getEndTime() * 1000l + Constant.DAY;
            Trace.e(TAG, "sleepDB2 prev time" + ret);
        } else {
            // Reached only when SleepDB2 has no rows; it reads SleepDB1 row 1, the lowest id in
            // the numbering updateNewDB1 keeps.
            SleepDB1 sleepDB1 = sleepDB1Dao.queryForId(1l);

            //数据库时间为秒
            ret = sleepDB1.getDateFirst() * 1000l;
        }

        return ret;
    }


    /**
     * Collects the SleepDB1 records that touch the day of date: those ending in it, those starting
     * in it, and those covering it from before its start to after its end. They are merged,
     * ordered by id and extended backward with adjacent sleep records, and the last one's end is
     * cut at the day's end.
     */
    public List<SleepDB1> readNewDB1(Date date) throws SQLException {
        // Upper bound for the third query, in seconds, so a covering record must have ended by
        // now.
        long now = new Date().getTime() / 1000l;

        Dao<SleepDB1, Long> sleepDB1Dao = getSleepDB1Dao();
        Where<SleepDB1, Long> where = sleepDB1Dao.queryBuilder().where();

        // 获取date日期
        Map<String, Date> calendar = DateUtils.getDayStartEnd(date);
        long startTime = calendar.get("begin").getTime() / 1000;  //获取开始秒
        long endTime = calendar.get("end").getTime() / 1000;      //获取结束时间秒


        // The set removes repeats among the three result lists as far as SleepDB1's equals and
        // hashCode treat them as equal.
        Set<SleepDB1> sleepDB1s = new HashSet<SleepDB1>();

        List<SleepDB1> sleepDB1s2 = where.between("end_time", startTime, endTime).query();
        if (sleepDB1s2.size() != 0) {
            sleepDB1s.addAll(sleepDB1s2);
        }

        where = sleepDB1Dao.queryBuilder().where();
        sleepDB1s2 = where.between("start_time", startTime, endTime).query();
        if (sleepDB1s2.size() != 0) {
            sleepDB1s.addAll(sleepDB1s2);
        }

        where = sleepDB1Dao.queryBuilder().where();
        // Catches a record spanning the whole day, which neither of the first two queries matches.
        sleepDB1s2 = where.between("start_time", 0, startTime).and().between("end_time", endTime, now).query();
        if (sleepDB1s2.size() != 0) {
            sleepDB1s.addAll(sleepDB1s2);
        }

        // The last query's list is reused as the output: it is cleared, then refilled from the
        // set.
        sleepDB1s2.clear();
        sleepDB1s2.addAll(sleepDB1s);

        Collections.sort(sleepDB1s2, new Comparator<SleepDB1>() {
            @Override
            public int compare(SleepDB1 l1, SleepDB1 l2) {
                // Ascending by id, which is the order updateNewDB1 appends records.
                return (int) (l1.getId() - l2.getId());
            }
        });
        if (sleepDB1s2.size() != 0) {

            // Walks the ids below the first one down to id 1, prepending each deepSleep or
            // lightSleep record and stopping at the first other state, so a sleep stretch that
            // began before the day stays whole. Example: first id 10, with 9 lightSleep, 8
            // deepSleep and 7 sober, gives 8, 9, 10 and the rest.
            long startId = sleepDB1s2.get(0).getId();

            // 向前补上紧邻的深睡、浅睡记录
            for (long i = startId; i > 1l; ) {
                i--;
                SleepDB1 sleepDB1 = sleepDB1Dao.queryForId(i);
                if ((sleepDB1.getState() == SleepState.deepSleep) || (sleepDB1.getState() == SleepState.lightSleep)) {
                    sleepDB1s2.add(0, sleepDB1);
                } else {
                    break;
                }
            }

            if (sleepDB1s2.size() != 0) {

                int lastDex = sleepDB1s2.size() - 1;
                // Only the in-memory copy of the last record is clipped to the day's end second;
                // the stored row keeps its original end.
                if (sleepDB1s2.get(lastDex).getDateLast() > endTime) {
                    sleepDB1s2.get(lastDex).setDateLast(endTime);
                }
            }
        }

        return sleepDB1s2;
    }


    //把新的db2, 存储到db2中
    public boolean updateNewDB2(List<SleepDB2> sleepDB2s) throws SQLException {
        // Inserts all records with auto-commit off and a single commit; unlike updateNewDB1, it
        // leaves ids as the records and the database set them.
        Dao<SleepDB2, Long> dao = getSleepDB2Dao();
        DatabaseConnection connection = dao.getConnectionSource()
                .getReadWriteConnection();
        dao.setAutoCommit(connection, false);

        Trace.e(TAG, "开始插入");
        for (int j = 0; j < sleepDB2s.size(); j++) {

            dao.create(sleepDB2s.get(j));
            Trace.e(TAG, "批量插入" + j);
        }
        Trace.e(TAG, "插入结束");
        dao.commit(connection);
        return true;
    }

    //读出结束时间在date当天的db2数据
    public SleepDB2 readDB2(Date date) throws SQLException {

        // When several summaries end that day, the first in query order is returned; null comes
        // back when none do.
        Map<String, Date> calendar = DateUtils.getDayStartEnd(date);
        long startTime = calendar.get("begin").getTime() / 1000;  //获取开始秒
        long endTime = calendar.get("end").getTime() / 1000;      //获取结束时间秒


        Dao<SleepDB2, Long> dao = getSleepDB2Dao();
        Where<SleepDB2, Long> where = dao.queryBuilder().where();

        List<SleepDB2> sleepDB2s = where.between("end_time", startTime, endTime).query();
        if (sleepDB2s.size() != 0) {
            return sleepDB2s.get(0);
        } else {
            return null;
        }
    }
}
