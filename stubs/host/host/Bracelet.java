/*
 * Stand-in for the smart bracelet, a device that can't be had here. It lives on Robolectric's
 * Bluetooth shadows: it advertises its name to the phone's LE scans, offers the data service
 * (READ notifies, WRITE takes commands) to the gatt the app connects, and answers every frame
 * the app writes from its own small state, with frames packed the way the bracelet protocol
 * packs them: type byte, length byte, content in 7-bit groups, checksum. Answers go back as
 * 20-byte notifications on the main looper, 10 ms apart. It also takes a firmware file by the OTA packets.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class Bracelet {
	public static final UUID DATA_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	public static final UUID READ = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	public static final UUID WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
	public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public final String address;
	public final String name;
	/** Today's totals as the bracelet counts them. */
	public int steps, calorie, distance, duration;
	public int battery = 80;
	/** 0 not charging, 1 charging, 2 full. */
	public int charging = 0;
	public int target;
	public boolean antiLost;
	public boolean finding;
	public boolean realTime;
	public Calendar clock;
	/** Stored records: time in seconds, steps, calories, distance, sleep activity, duration. */
	public final List<int[]> history = new ArrayList<int[]>();
	/** Alarms 1 and 2: repetition (bit 7 on), hour, minute. */
	public final int[][] alarms = { { 0x1f, 7, 30 }, { 0x60, 9, 0 } };
	/** Every command frame the app wrote: type, then content. */
	public final List<byte[]> commands = new ArrayList<byte[]>();
	public final ByteArrayOutputStream firmware = new ByteArrayOutputStream();
	public final String firmwareVersion = "1.2", hardwareVersion = "2.0", manufacturer = "Valvidex", serial = "IW202-0001";
	public int versionValue = 36, model = 2, transducer = 2;

	private final Handler main = new Handler(Looper.getMainLooper());
	private BluetoothDevice device;
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic read;
	private int firmwareSize, firmwareSum;
	private boolean inRange = true;
	private long sendAt;

	public Bracelet(String address, String name) {
		this.address = address;
		this.name = name;
	}

	/** Switches the bracelet on near the phone, whose Bluetooth LE is on. */
	public Bracelet powerOn() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		adapter.enable();
		device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(this::attach);
		return this;
	}

	/** Sends one advertisement to every running LE scan. */
	public void advertise() {
		byte[] label = name.getBytes(StandardCharsets.UTF_8);
		byte[] record = new byte[31];
		record[0] = 2;
		record[1] = 0x01;
		record[2] = 0x06;
		record[3] = (byte) (label.length + 1);
		record[4] = 0x09;
		System.arraycopy(label, 0, record, 5, label.length);
		for (BluetoothAdapter.LeScanCallback scan : new ArrayList<BluetoothAdapter.LeScanCallback>(
				shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
			scan.onLeScan(device, -60, record);
		}
	}

	public boolean connected() {
		return gatt != null && shadowOf(gatt).isConnected();
	}

	/** The wearer walks: the counters grow and a live count is sent when the app asked for it. */
	public void walk(int moreSteps) {
		steps += moreSteps;
		calorie += moreSteps / 20;
		distance += moreSteps * 7 / 10;
		duration += moreSteps / 100;
		if (realTime) {
			notify(liveSteps(), frame(0x81, 0x83, moreSteps > 100 ? 2 : 1));
		}
	}

	/** The wearer takes the bracelet out of range: the link drops and new attempts wait. */
	public void leave() {
		inRange = false;
		shadowOf(gatt).notifyDisconnection(address);
	}

	private void attach(BluetoothGatt newGatt) {
		gatt = newGatt;
		ShadowBluetoothGatt shadow = shadowOf(gatt);
		BluetoothGattService service = new BluetoothGattService(DATA_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		read = new BluetoothGattCharacteristic(READ, BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
				BluetoothGattCharacteristic.PERMISSION_READ);
		read.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(read);
		service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE,
				BluetoothGattCharacteristic.PERMISSION_WRITE));
		shadow.addDiscoverableService(service);
		app = shadow.getGattCallback();
		shadow.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				app.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				app.onServicesDiscovered(g, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				received(c.getValue().clone());
				app.onCharacteristicWrite(g, c, status);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
				app.onDescriptorWrite(g, d, status);
			}
		});
		if (inRange) {
			main.post(() -> shadow.notifyConnection(address));
		}
	}

	private void received(byte[] bytes) {
		if ((bytes[0] & 0x80) == 0) {
			ota(bytes);
			return;
		}
		int sum = 0;
		for (int i = 0; i < bytes.length - 1; i++) {
			sum += bytes[i];
		}
		if (bytes.length < 3 || (bytes[1] & 0xff) != bytes.length - 2 || (sum & 0x7f) != bytes[bytes.length - 1]) {
			return;
		}
		byte[] content = unpack(bytes, 2, bytes.length - 1);
		byte[] command = new byte[content.length + 1];
		command[0] = bytes[0];
		System.arraycopy(content, 0, command, 1, content.length);
		commands.add(command);
		answer(bytes[0] & 0xff, content);
	}

	private void answer(int type, byte[] c) {
		int sub = c.length > 0 ? c[0] : 0;
		if (type == 0x84 && sub == 0x01) {
			clock = Calendar.getInstance();
			clock.set((c[1] & 0xff) | (c[2] & 0xff) << 8, c[3] - 1, c[4], c[5], c[6], c[7]);
		} else if (type == 0x84 && sub == 0x04) {
			notify(frame(0x84, 0x81, 1, alarms[0][0], alarms[0][1], alarms[0][2]), frame(0x84, 0x81, 2, alarms[1][0], alarms[1][1], alarms[1][2]));
		} else if (type == 0x84 && sub == 0x03) {
			for (int[] alarm : alarms) {
				alarm[0] = c[1] != 0 ? alarm[0] | 0x80 : alarm[0] & 0x7f;
			}
		} else if (type == 0x84 && sub == 0x02 && c.length >= 5 && c[1] >= 1 && c[1] <= 2) {
			alarms[c[1] - 1] = new int[] { c[2] & 0xff, c[3], c[4] };
		} else if (type == 0x81 && sub == 0x01) {
			realTime = c.length > 1 && c[1] == 1;
			notify(liveSteps(), batteryFrame());
		} else if (type == 0x81 && sub == 0x02) {
			target = (c[2] & 0xff) | (c[3] & 0xff) << 8 | (c[4] & 0xff) << 16 | (c[5] & 0xff) << 24;
			notify(frame(0x81, 0x82, 0x01, target, target >> 8, target >> 16, target >> 24));
		} else if (type == 0x81 && sub == 0x03) {
			notify(liveSteps());
		} else if (type == 0x90 && sub == 0x01) {
			sync();
		} else if (type == 0x90 && sub == 0x02 && c[1] == 1) {
			history.clear();
		} else if (type == 0x83 && sub == 0x02) {
			antiLost = c[1] != 0;
			notify(frame(0x83, 0x83, antiLost ? 1 : 0));
		} else if (type == 0x83 && sub == 0x01) {
			finding = c[1] != 0;
		} else if (type == 0xF0 && sub == 0x01) {
			byte[] versions = (firmwareVersion + hardwareVersion).getBytes(StandardCharsets.UTF_8);
			notify(text(0x81, versions), text(0x82, manufacturer.getBytes(StandardCharsets.UTF_8)),
					text(0x83, serial.getBytes(StandardCharsets.UTF_8)));
		} else if (type == 0xF0 && sub == 0x02) {
			notify(frame(0xF0, 0x84, versionValue, versionValue >> 8, model, transducer));
		} else if (type == 0xF1 && sub == 0x02) {
			notify(batteryFrame());
		} else if (type == 0xB0 && sub == 0x04) {
			history.clear();
			steps = calorie = distance = duration = target = 0;
		}
	}

	private void sync() {
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		List<byte[]> frames = new ArrayList<byte[]>();
		frames.add(frame(0x90, 0x81, year, year >> 8, now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE), now.get(Calendar.HOUR_OF_DAY),
				now.get(Calendar.MINUTE), now.get(Calendar.SECOND), history.size(), history.size() >> 8));
		for (int i = 0; i < history.size(); i++) {
			int[] r = history.get(i);
			frames.add(frame(0x90, 0x84, i, i >> 8, r[0], r[0] >> 8, r[0] >> 16, r[0] >> 24, r[1], r[1] >> 8, r[2], r[2] >> 8, r[3], r[3] >> 8,
					r[4], r[4] >> 8, r[5], r[5] >> 8));
		}
		frames.add(frame(0x90, 0x83, 0, 0));
		notify(frames.toArray(new byte[0][]));
	}

	private void ota(byte[] packet) {
		if (packet[0] == 0x01) {
			firmware.reset();
			firmwareSize = (packet[1] & 0xff) | (packet[2] & 0xff) << 8 | (packet[3] & 0xff) << 16 | (packet[4] & 0xff) << 24;
			firmwareSum = (packet[5] & 0xff) | (packet[6] & 0xff) << 8;
			raw(new byte[] { 0x01, 0 });
		} else if (packet[0] == 0x02) {
			firmware.write(packet, 3, packet.length - 3);
			raw(new byte[] { 0x02, 0, packet[1], packet[2] });
			if (firmware.size() >= firmwareSize) {
				int sum = 0;
				for (byte b : firmware.toByteArray()) {
					sum += b & 0xff;
				}
				raw(new byte[] { 0x03, (byte) ((sum & 0xffff) == firmwareSum && firmware.size() == firmwareSize ? 0 : 1) });
			}
		}
	}

	private byte[] liveSteps() {
		return frame(0x81, 0x81, steps, steps >> 8, calorie, calorie >> 8, distance, distance >> 8, duration, duration >> 8);
	}

	private byte[] batteryFrame() {
		return frame(0xF1, 0x81, charging, battery);
	}

	private static byte[] text(int sub, byte[] text) {
		int[] content = new int[text.length + 1];
		content[0] = sub;
		for (int i = 0; i < text.length; i++) {
			content[i + 1] = text[i];
		}
		return frame(0xF0, content);
	}

	/** A frame of the given type holding the low byte of each value. */
	static byte[] frame(int type, int... content) {
		int packed = content.length + (content.length + 6) / 7;
		byte[] frame = new byte[packed + 3];
		frame[0] = (byte) type;
		frame[1] = (byte) (packed + 1);
		int at = 2;
		for (int group = 0; group < content.length; group += 7) {
			int top = at++;
			for (int i = 0; i < 7 && group + i < content.length; i++) {
				frame[top] |= ((content[group + i] >> 7) & 1) << i;
				frame[at++] = (byte) (content[group + i] & 0x7f);
			}
		}
		int sum = 0;
		for (int i = 0; i < at; i++) {
			sum += frame[i];
		}
		frame[at] = (byte) (sum & 0x7f);
		return frame;
	}

	private static byte[] unpack(byte[] frame, int from, int to) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int group = from; group < to; group += 8) {
			for (int i = 1; i < 8 && group + i < to; i++) {
				out.write(frame[group + i] | ((frame[group] >> (i - 1)) & 1) << 7);
			}
		}
		return out.toByteArray();
	}

	/** Sends the frames one after another, cut into 20-byte notifications. */
	private void notify(byte[]... frames) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		for (byte[] frame : frames) {
			stream.write(frame, 0, frame.length);
		}
		byte[] all = stream.toByteArray();
		for (int at = 0; at < all.length; at += 20) {
			byte[] chunk = new byte[Math.min(20, all.length - at)];
			System.arraycopy(all, at, chunk, 0, chunk.length);
			raw(chunk);
		}
	}

	/** Sends one notification, 10 ms after the one before. */
	private void raw(byte[] notification) {
		sendAt = Math.max(SystemClock.uptimeMillis(), sendAt) + 10;
		main.postAtTime(() -> {
			if (connected()) {
				read.setValue(notification);
				app.onCharacteristicChanged(gatt, read);
			}
		}, sendAt);
	}
}
