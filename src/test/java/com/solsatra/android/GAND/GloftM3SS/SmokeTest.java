package com.solsatra.android.GAND.GloftM3SS;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest
{
	@Test
	public void createsAndLoadsEngine()
	{
		GloftM3SS game = Robolectric.buildActivity(GloftM3SS.class).create().get();
		assertEquals("M3SS", game.getString(R.string.app_name));
		System.loadLibrary("ModernCombat3");
		GloftM3SS.nativeMC3Init();
	}
}
