/*
 * Checks FileLogging's "SCWALogging" file in the app's files dir. Appends accumulate, ReadLogging
 * logs the whole content as one "Logging" entry and leaves the file closed, and both DeleteLogFile
 * overloads remove it.
 */
package com.lannotro.smp;

import static org.junit.Assert.*;

import com.lannotro.ftt.DeviceInfoTest;
import host.StartRunner;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FileLoggingTest {
	@Test public void appendReadAndDelete() throws Exception {
		ActivityController<MainActivity> c = StartRunner.launch(1080, 1920);
		File f = c.get().getFileStreamPath(FileLogging.GetLogFilename());
		assertEquals("SCWALogging", f.getName());
		FileLogging.AddLogging("one\n");
		FileLogging.AddLogging("two\n");
		ShadowLog.clear();
		FileLogging.ReadLogging();
		assertEquals("one\ntwo\n", ShadowLog.getLogsForTag("Logging").get(0).msg);
		assertFalse(DeviceInfoTest.heldOpen(f.getPath()));
		FileLogging.DeleteLogFile();
		assertFalse(f.exists());
		// A fresh append recreates the file so the Context overload has something to delete.
		FileLogging.AddLogging("x");
		FileLogging.DeleteLogFile(c.get());
		assertFalse(f.exists());
		c.pause().stop().destroy();
	}
}
