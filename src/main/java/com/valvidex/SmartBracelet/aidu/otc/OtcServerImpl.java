/*
 * Uploads daily step and sleep summaries to the server. postOtcDatas checks the logged-in account
 * and the tick range, then calls postOtcData once for each day in the range and once more for the
 * current tick. postOtcData builds a BraceletRecord from getOtcData and posts it as JSON without
 * waiting for the reply. The outcome is only shown to the user as a toast, and a success code also
 * tells BleService that the history upload worked. Settings, the data store and the context come
 * from singletons captured when the single instance is built.
 */
package com.valvidex.SmartBracelet.aidu.otc;

import com.valvidex.SmartBracelet.aidu.Constant;
import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.valvidex.SmartBracelet.aidu.MyApplication;
import com.valvidex.SmartBracelet.aidu.Shared;
import com.valvidex.SmartBracelet.aidu.dataCenter.DataCenter;
import com.valvidex.SmartBracelet.aidu.dataCenter.DictDay;
import com.valvidex.SmartBracelet.aidu.service.BleService;
import com.valvidex.SmartBracelet.aidu.util.AsyncHttpUtil;
import com.valvidex.SmartBracelet.aidu.util.DateUtils;
import com.valvidex.SmartBracelet.aidu.util.ToastUtil;
import com.valvidex.SmartBracelet.aidu.util.Trace;
import com.valvidex.SmartBracelet.aidu.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class OtcServerImpl {
    private static final String BRACELET_RECORD = Constant.SERVER + "/action/client/addBraceletRecord";
    private static final String TAG = OtcServerImpl.class.getSimpleName();

    public static final String ADDR = "address";
    private DataCenter dataCenter;
    private Shared shared;
    private Context context;
    /**
     * The DataCenter, Context and Shared references are taken once here and kept for the life of
     * the single instance.
     */
    private OtcServerImpl(){
        dataCenter = DataCenter.getInstance();
        context = MyApplication.getContext();
        shared = Shared.getInstance(MyApplication.getContext());
    }
    private static OtcServerImpl impl = null;
    /**
     * Builds the instance lazily on the first call and returns the same one afterwards.
     */
    public static OtcServerImpl getInstance(){
        if(impl == null)
            impl = new OtcServerImpl();
        return impl;
    }

    /**
     * Posts one record per day from lastTick up to nowTick. Each day's request is sent on its own
     * and is not ordered against the others.
     */
    public void postOtcDatas(long lastTick,long nowTick) {
        String phoneNum = (String) shared.getAttribute("currentAccount");
        // The current account must be a mobile number, because it is sent as mPhone and the server
        // looks users up by it (reply code -2).
        if(TextUtils.isEmpty(phoneNum) || !Util.isMobileNO(phoneNum)){
            ToastUtil.showShort(context,"上传服务器失败，请用手机号码登陆");
            return;
        }
        // When the ticks are equal or reversed, nothing is sent.
        if(lastTick >= nowTick) { // 跳过
            ToastUtil.showShort(context, "上传服务器失败，没有新数据");
            return;
        }
        // Counting starts from the "end" value of lastTick's day, so each date posted in the loop
        // is that moment on a later day, stepped by Constant.DAY.
        long startTick = DateUtils.getDayStartEnd(new Date(lastTick)).get("end").getTime();
        // For example, if this gives 2, the loop posts lastTick's day-end and the day-end one day
        // later, and the line after the loop posts nowTick itself.
        long dayCount = DateUtils.getIntervalDay_relative(new Date(lastTick), new Date(nowTick));
        for (int i=0;i<dayCount;i++) {
            postOtcData(new Date(startTick));
            startTick += Constant.DAY;
        }
        postOtcData(new Date(nowTick));
    }

    /**
     * Exceptions raised while building or posting the record are printed and swallowed. The caller
     * only learns the outcome through the toasts shown in the callbacks.
     */
    public void postOtcData(Date date){
        try{
            List<BraceletRecordItem> items = getOtcData(date);
            BraceletRecord record = new BraceletRecord(); // 服务器使用
            record.setItems(items);
            String phoneNum = (String) shared.getAttribute("currentAccount");
            record.setmPhone(phoneNum);
            // createTime is the exact millisecond of the given date, not the start of that day.
            record.setCreateTime(date.getTime());
            String json = record.getJson();
            Trace.e(TAG,json);
            AsyncHttpUtil.post(
                    BRACELET_RECORD,
                    json,
                    new AsyncHttpResponseHandler(){
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            Trace.e(TAG, "Success");
                            try {
                                // The body is parsed as JSON with an integer "code". Codes other
                                // than 0, -1 and -2 are only logged, and a body that is not valid
                                // JSON ends in the catch with no toast.
                                JSONObject jsonObject = new JSONObject(new String(bytes));
                                if(jsonObject != null){
                                    int code = jsonObject.getInt("code");
                                    switch (code){
                                        case 0:
                                            ToastUtil.showShort(context, "上传服务器成功");
                                            // Only code 0 reports success to BleService; every
                                            // other code leaves its history state untouched.
                                            BleService.getInstance().insertHistoryStepSuccess();
                                            break;
                                        case -1:
                                            ToastUtil.showShort(context, "上传服务器失败，数据异常");
                                            break;
                                        case -2:
                                            ToastUtil.showShort(context, "上传服务器失败，无当前手机号用户");
                                            break;
                                    }
                                    Trace.e(TAG,"code " + code);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            // Any HTTP failure, whatever the status, shows the same
                            // network-unavailable message.
                            ToastUtil.showShort(context, "上传服务器失败，网络连接不可用");
                            Trace.e(TAG, "Failure");
                        }
                    }
            );
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Returns step, running, light-sleep and deep-sleep items in that order. The list is empty
     * only if reading the day throws.
     */
    public List<BraceletRecordItem> getOtcData(Date date) {
        List<BraceletRecordItem> items = new ArrayList<>();
        try{
            DictDay day = dataCenter.GetDay(date);
            if (day != null) {
                // step
                BraceletRecordItem itemStep = new BraceletRecordItem(BraceletRecordItem.STEP_ITEM,"",day.m_step);
                items.add(itemStep);
                // run
                BraceletRecordItem itemRun = new BraceletRecordItem(BraceletRecordItem.RUN_ITEM,"",0);
                items.add(itemRun);
                // light
                BraceletRecordItem itemLight = new BraceletRecordItem(BraceletRecordItem.LIGHT_ITEM,"",day.m_sleep_light / 3600.00);
                items.add(itemLight);
                // deep
                BraceletRecordItem itemDeep = new BraceletRecordItem(BraceletRecordItem.DEEP_ITEM,"",day.m_sleep_deep / 3600.00);
                items.add(itemDeep);
            } else {
                // If there is no stored day, all four types are still sent with value 0, so the
                // server always gets the full set.
                BraceletRecordItem itemStep = new BraceletRecordItem(BraceletRecordItem.STEP_ITEM,"",0);
                items.add(itemStep);
                BraceletRecordItem itemRun = new BraceletRecordItem(BraceletRecordItem.RUN_ITEM,"",0);
                items.add(itemRun);
                BraceletRecordItem itemLight = new BraceletRecordItem(BraceletRecordItem.LIGHT_ITEM,"",0);
                items.add(itemLight);
                BraceletRecordItem itemDeep = new BraceletRecordItem(BraceletRecordItem.DEEP_ITEM,"",0);
                items.add(itemDeep);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return items;
    }



}
