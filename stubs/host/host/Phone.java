/*
 * Stand-in for the parts of the phone's system that Robolectric leaves to its user: each test
 * runs as a fresh process of the app (its singletons as a new process has them) on a phone with
 * its storage mounted, and a service the app starts is created, started and bound the way the
 * system does it.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class Phone {
	private static final String APP = "com.valvidex.SmartBracelet.aidu.";
	private static final Map<String, Service> running = new HashMap<String, Service>();

	/** Forgets what an earlier run of the app left in its singletons; the phone's storage is in. */
	public static void freshProcess() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		running.clear();
		// Only these statics and ServiceIml's instance fields start over; any other static keeps
		// what an earlier test left, unlike a real new process.
		for (String field : new String[] { "util.IW202BLEProtocol.protocol", "otc.OtcServerImpl.impl", "dataCenter.DataCenter.instance",
				"service.BleService.instance", "activity.UpdateBLEActivity.updateManager", "activity.util.MessageUtil.curHandler",
				"util.IW202BLEProtocol$BatteryInfo.mBatteryInfo" }) {
			set(field, null);
		}
		Class<?> battery = Class.forName(APP + "util.IW202BLEProtocol$BatteryInfo");
		set("service.BleService.batteryInfo", battery.getMethod("getInstance").invoke(null));
		set("service.BleService.data", Class.forName(APP + "entity.Data").getConstructor().newInstance());
		Class<?> link = Class.forName(APP + "service.ServiceIml");
		Object state = link.getMethod("getInstance").invoke(null);
		for (Field f : link.getDeclaredFields()) {
			if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				f.set(state, f.getType() == int.class ? (Object) 0 : f.getType() == boolean.class ? (Object) false : null);
			}
		}
	}

	private static void set(String path, Object value) throws Exception {
		int dot = path.lastIndexOf('.');
		Field field = Class.forName(APP + path.substring(0, dot)).getDeclaredField(path.substring(dot + 1));
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Creates and starts each service the app asked to start, and lets the app bind it. */
	public static void runServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			Service service = running.get(name);
			if (service == null) {
				service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
				running.put(name, service);
				shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
			}
			// startId is always 1 here, unlike Android, which gives each start request its own
			// increasing startId.
			service.onStartCommand(intent, 0, 1);
		}
	}
}
