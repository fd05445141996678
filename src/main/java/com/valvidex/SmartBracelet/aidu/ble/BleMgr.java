/*
 * Queues outgoing Bluetooth payloads as boxed byte arrays in a FIFO and sends the head through the
 * BleService singleton. callback shows a toast when a send reports failure. sendData reads the
 * head without removing it; fifoPool is what drops it.
 */
package com.valvidex.SmartBracelet.aidu.ble;

import android.content.Context;

import com.valvidex.SmartBracelet.aidu.MyApplication;
import com.valvidex.SmartBracelet.aidu.service.BleService;
import com.valvidex.SmartBracelet.aidu.util.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.apache.commons.lang3.ArrayUtils;

public class BleMgr {
	private Queue<Byte[]> fifo = new LinkedList<Byte[]>();//写队列
	private List<Byte> list=new ArrayList<Byte>();
	private BleService bleService=BleService.getInstance();
	private Context context=MyApplication.getContext();

	public void callback(boolean bSuccess) {
		if (!bSuccess) {
			ToastUtil.showLong(context, "数据发送不成功");
		}
	}

	public boolean sendData() {
		// On an empty queue peek returns null and toPrimitive passes null through, so fifoPeek is
		// false and nothing is sent.
		byte[] bytes=ArrayUtils.toPrimitive(fifo.peek());
		boolean bStart = false;
		if (fifoPeek(bytes)) {
			for (byte b : bytes) {
				// Every sent byte is also appended to list, which keeps growing across calls.
				list.add(b);
			}	
			bleService.send(bytes);//设备端发送数据（调用蓝牙）
			bStart = true;
		}
		return bStart;
	}
	
	public boolean fifoOffer(byte[] data) {
		return fifo.offer(ArrayUtils.toObject(data));
	}
	
	/**
	 * The argument is not read; this only tests whether the queue has a head.
	 */
	public boolean fifoPeek(byte[] data) {
		return ArrayUtils.toPrimitive(fifo.peek())!=null;
	}
	public boolean fifoPool(byte[] data) {
		return ArrayUtils.toPrimitive(fifo.poll())!=null;
	}
	public boolean bFifoEmpty() {
		return fifo.size()==0;
	}
}
