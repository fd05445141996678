package com.valvidex.SmartBracelet.aidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valvidex.SmartBracelet.aidu.activity.LoadActivity;
import com.valvidex.SmartBracelet.aidu.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherOpensTheGuide() {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(LoadActivity.class.getName(), next.getComponent().getClassName());
		LoadActivity load = Robolectric.buildActivity(LoadActivity.class, next).setup().get();
		assertNotNull(load.findViewById(R.id.startToExperience));
	}
}
