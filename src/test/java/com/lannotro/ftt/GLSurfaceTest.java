/*
 * Checks how the GL path picks an EGL config, creates a context and runs its renderer. It uses an
 * EGL10 built as a dynamic proxy whose answers come from two config tables.
 * FeatureFlags.chooseConfig reads the tables and records in FTTGraphicsOptions whether GLES3 can
 * be used. FTTContextFactory then creates the context and falls back to GLES2 when the GLES3
 * attempt reports an error. setUp clears the options and marks only index 1 of option 2 as
 * available, so every test starts from the same state.
 */
package com.lannotro.ftt;

import static host.EngineStandIn.count;
import static host.EngineStandIn.last;
import static javax.microedition.khronos.egl.EGL10.*;
import static org.junit.Assert.*;

import com.lannotro.smp.*;

import host.EngineStandIn;

import java.lang.reflect.Proxy;
import java.util.*;

import javax.microedition.khronos.egl.*;
import javax.microedition.khronos.opengles.GL;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GLSurfaceTest {
	static final List<Integer> ATTRS = Arrays.asList(EGL_RED_SIZE, EGL_GREEN_SIZE, EGL_BLUE_SIZE, EGL_ALPHA_SIZE, EGL_DEPTH_SIZE, EGL_STENCIL_SIZE);
	/**
	 * LinkedHashMap keeps insertion order, and eglChooseConfig returns configs in that order, so
	 * ties between equal configs resolve the same way on every run.
	 */
	final Map<EGLConfig, int[]> gl3 = new LinkedHashMap<>(), gl2 = new LinkedHashMap<>();
	final List<Object> contexts = new ArrayList<>(), destroyed = new ArrayList<>();
	int gl3Error = EGL_SUCCESS;

	@Before
	public void setUp() {
		EngineStandIn.reset();
		FTTMainActivity.safeMode = false;
		FTTGraphicsOptions.graphicsOptions.clear();
		for (int j = 0; j < 4; j++)
			FTTGraphicsOptions.SetOptionAvailability(2, j, j == 1);
	}

	/**
	 * Each call makes a new anonymous EGLConfig whose identity is its map key. The varargs are the
	 * red, green, blue, alpha, depth and stencil sizes, in ATTRS order.
	 */
	EGLConfig config(Map<EGLConfig, int[]> set, int... rgbadsize) {
		EGLConfig c = new EGLConfig() {
		};
		set.put(c, rgbadsize);
		return c;
	}

	EGL10 egl() {
		int[] version = { 0 };
		// The proxy answers only the methods the code under test calls. Any other call records its
		// second argument as destroyed and returns true.
		return (EGL10) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[] { EGL10.class }, (p, m, a) -> {
			switch (m.getName()) {
			case "eglChooseConfig":
				// A value of 64 in the second slot of the attribute list selects the gl3 table,
				// and any other value selects gl2. The count is always written, but configs are
				// copied only when an output array is passed.
				EGLConfig[] l = (((int[]) a[1])[1] == 64 ? gl3 : gl2).keySet().toArray(new EGLConfig[0]);
				((int[]) a[4])[0] = l.length;
				if (a[2] != null)
					System.arraycopy(l, 0, a[2], 0, l.length);
				return true;
			case "eglGetConfigAttrib":
				int[] v = gl3.containsKey(a[1]) ? gl3.get(a[1]) : gl2.get(a[1]);
				((int[]) a[3])[0] = v[ATTRS.indexOf(a[2])];
				return true;
			case "eglCreateContext":
				// Keeps the client version from the context attribute list, so eglGetError can
				// fail only the GLES3 attempts.
				version[0] = ((int[]) a[3])[1];
				EGLContext c = new EGLContext() {
					public GL getGL() {
						return null;
					}
				};
				contexts.add(c);
				return c;
			case "eglGetError":
				return version[0] == 3 ? gl3Error : EGL_SUCCESS;
			default:
				return destroyed.add(a[1]);
			}
		});
	}

	@Test
	public void startWithoutVulkanRunsTheGLSurface() throws Exception {
		// When Vulkan is reported unavailable, only the GL surface is created.
		EngineStandIn.vulkan = false;
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		GLRenderSurface v = c.get().primaryThread;
		assertNull(c.get().secondaryThread);
		assertTrue(v.configChooser instanceof FeatureFlags && v.contextFactory instanceof FTTContextFactory && v.renderer instanceof GLRender);
		// The renderer passes the surface size to SetScreen and calls step once per drawn frame.
		v.renderer.onSurfaceChanged(null, 800, 600);
		v.renderer.onDrawFrame(null);
		assertArrayEquals(new Object[] { 800, 600 }, last("SetScreen"));
		assertEquals(1, count("step"));
		c.pause();
		assertTrue(v.renderThread.paused);
		c.resume();
		assertFalse(v.renderThread.paused);
		c.pause().stop().destroy();
		// Destroying the activity ends the render thread; join waits up to three seconds for it to
		// exit.
		v.renderThread.join(3000);
		assertTrue(v.renderThread.exited);
	}

	@Test
	public void featureFlagsChoosesAndScoresConfigs() {
		FeatureFlags f = new FeatureFlags();
		EGL10 egl = egl();
		config(gl2, 5, 6, 5, 0, 16, 0);
		EGLConfig only2 = config(gl2, 8, 8, 8, 8, 24, 8);
		// With only GLES2 configs, the 8-bit config with depth and stencil wins over the 565 one.
		// GLES3 is marked unavailable and option 2 stays at 1.
		assertSame(only2, f.chooseConfig(egl, null));
		assertFalse(FeatureFlags.useGles3);
		assertFalse(FTTGraphicsOptions.GetOptionAvailability(2, 2));
		assertEquals(1, FTTGraphicsOptions.GetGraphicsOption(2, 1));
		config(gl3, 5, 6, 5, 0, 16, 0);
		config(gl3, 8, 8, 8, 0, 24, 8);
		config(gl3, 8, 8, 8, 8, 24, 8);
		EGLConfig tie = config(gl3, 8, 8, 8, 0, 24, 8);
		// Of two configs with identical attributes, the later one is returned, and the config with
		// 8-bit alpha does not beat them.
		assertSame(tie, f.chooseConfig(egl, null));
		assertTrue(FeatureFlags.useGles3);
		assertTrue(FTTGraphicsOptions.GetOptionAvailability(2, 2));
		assertEquals(2, FTTGraphicsOptions.GetGraphicsOption(2, 1));
		// Setting option 2 at index 0 to 1 sends the chooser back to the GLES2 table even though
		// GLES3 configs exist.
		FTTGraphicsOptions.SetGraphicsOption(2, 0, 1);
		assertSame(only2, f.chooseConfig(egl, null));
		assertFalse(FeatureFlags.useGles3);
		gl3.clear();
		gl2.clear();
		// With no configs at all, chooseConfig throws IllegalArgumentException.
		try {
			f.chooseConfig(egl, null);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void contextFactoryFallsBackFromGles3ToGles2() {
		FTTContextFactory f = new FTTContextFactory();
		EGL10 egl = egl();
		EGLConfig cfg = config(gl3, 8, 8, 8, 0, 24, 8);
		FeatureFlags.useGles3 = true;
		EGLContext got = f.createContext(egl, null, cfg);
		assertSame(contexts.get(0), got);
		assertEquals(0x30000, FTTContextFactory.GetGLESVersion());
		// When creating the GLES3 context reports an error, the factory destroys that context and
		// creates a GLES2 one. Three contexts then exist, and only the second was destroyed.
		gl3Error = EGL_BAD_MATCH;
		got = f.createContext(egl, null, cfg);
		assertSame(contexts.get(2), got);
		assertEquals(Arrays.asList(contexts.get(1)), destroyed);
		assertEquals(0x20000, FTTContextFactory.GetGLESVersion());
		// The fallback also marks GLES3 unavailable and puts option 2 back to 1.
		assertFalse(FTTGraphicsOptions.GetOptionAvailability(2, 2));
		assertEquals(1, FTTGraphicsOptions.GetGraphicsOption(2, 1));
		FeatureFlags.useGles3 = false;
		// glesVersion is static, so it is cleared before checking that a plain GLES2 request
		// reports 0x20000.
		FTTContextFactory.glesVersion = 0;
		got = f.createContext(egl, null, cfg);
		assertSame(contexts.get(3), got);
		assertEquals(0x20000, FTTContextFactory.GetGLESVersion());
	}
}
