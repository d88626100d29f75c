/*
 * Exercises FTTKeyboard's text fields on a launched MainActivity. Each test starts from cleared
 * keyboard statics and a fresh activity. It drives the keyboard API from a worker thread through
 * e, then reads the resulting EditText on the main-looper thread through v. The tests cover
 * creation, styling and scaled placement, hiding and removal, soft-keyboard toggling, and
 * per-field character filtering.
 */
package com.lannotro.ftt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.lannotro.smp.MainActivity;
import host.EngineStandIn;
import host.StartRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h1280dp-xhdpi")
public class TextFieldTest {
	ActivityController<MainActivity> c;
	MainActivity a;

	/**
	 * Clears the engine record, FTTKeyboard's static field table and its keyboard flag so no
	 * earlier test leaks into this one. The 1440 by 2560 launch and the 720 by 640 viewport fix
	 * the scaling checked below.
	 */
	@Before public void up() {
		EngineStandIn.reset();
		FTTKeyboard.textFields = null;
		FTTKeyboard.keyboardShown = false;
		c = StartRunner.launch(1440, 2560);
		a = c.get();
		FTTMainActivity.SetViewport(720, 640);
	}

	@After public void down() { c.pause().stop().destroy(); }

	/**
	 * Runs f on a new thread and waits at most 5 seconds. The waiting thread is the main looper's,
	 * so a call that blocks on the main thread fails with a TimeoutException. Idling afterwards
	 * runs whatever the call posted to the main looper, so asserts see the finished UI.
	 */
	static <T> T e(Callable<T> f) throws Exception {
		FutureTask<T> t = new FutureTask<>(f);
		new Thread(t).start();
		T r = t.get(5, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		return r;
	}

	/**
	 * Lambdas whose body yields no value bind here and go through the same thread, timeout and
	 * idle.
	 */
	static void e(Runnable r) throws Exception { e(() -> { r.run(); return null; }); }

	/**
	 * Throws NullPointerException once the field is removed, since findTextField then returns
	 * null.
	 */
	static android.widget.EditText v(int id) { return FTTKeyboard.findTextField(id).editText; }

	static int field() throws Exception {
		return e(() -> { int i = FTTKeyboard.AddTextfield(true, false); FTTKeyboard.SetTextFieldPosition(i, 0, 0, 100, 50); return i; });
	}

	@Test public void engineCreatesAndStylesATextField() throws Exception {
		// Ids come from nextId in sequence: the first field gets id0 and the next gets id0 + 1.
		int id0 = FTTKeyboard.nextId;
		assertEquals("hi", e(() -> { int id = FTTKeyboard.AddTextfield(true, false); FTTKeyboard.SetText(id, "hi"); return FTTKeyboard.GetText(id); }));
		int id = e(() -> FTTKeyboard.AddTextfield(true, false));
		assertEquals(id0 + 1, id);
		android.widget.EditText t = v(id);
		assertSame(a.findViewById(android.R.id.content), t.getParent());
		assertEquals("hi", e(() -> FTTKeyboard.GetText(id0)));
		e(() -> FTTKeyboard.SetText(id, "hello"));
		assertEquals(5, (int) e(() -> FTTKeyboard.GetTextLength(id)));
		e(() -> {
			FTTKeyboard.SetPlaceHolderText(id, "name");
			FTTKeyboard.SetTextColour(id, 0xFF00FF00);
			FTTKeyboard.SetFontSize(id, 15);
			FTTKeyboard.SetMaximumCharacters(id, 3);
			FTTKeyboard.SetTextFieldPosition(id, 100, 50, 400, 60);
		});
		assertEquals("name", t.getHint().toString());
		assertEquals(0xFF00FF00, t.getCurrentTextColor());
		assertEquals(30f, t.getTextSize(), 0f);
		// The scale is 1440/720 = 2 across and 2560/640 = 4 down, so 100, 50, 400, 60 become 200,
		// 200, 800, 240.
		assertEquals(200f, t.getX(), 0f);
		assertEquals(200f, t.getY(), 0f);
		assertEquals(800, t.getLayoutParams().width);
		assertEquals(240, t.getLayoutParams().height);
		// With the 3-character limit, "abcdef" is cut to "abc".
		e(() -> FTTKeyboard.SetText(id, "abcdef"));
		assertEquals("abc", e(() -> FTTKeyboard.GetText(id)));
	}

	@Test public void enableDisableAndRemove() throws Exception {
		int id = field();
		// Puts the window into touch mode by reflection, as on a touchscreen, so the hasFocus
		// check below holds under touch-mode focus rules.
		Object root = ReflectionHelpers.callInstanceMethod(v(id), "getViewRootImpl");
		ReflectionHelpers.callInstanceMethod(root, "ensureTouchModeLocally", ClassParameter.from(boolean.class, true));
		e(() -> { FTTKeyboard.SetPlaceHolderText(id, "p"); FTTKeyboard.EnableTextfield(id, false, false); });
		// Disabling hides the view without removing it and blanks the hint; re-enabling brings "p"
		// back and focuses the field.
		assertEquals(View.INVISIBLE, v(id).getVisibility());
		assertEquals("", v(id).getHint().toString());
		e(() -> FTTKeyboard.EnableTextfield(id, true, false));
		assertEquals(View.VISIBLE, v(id).getVisibility());
		assertEquals("p", v(id).getHint().toString());
		assertTrue(v(id).hasFocus());
		// A true second argument removes the field. Afterwards the getters give null, 0 and false,
		// and the other calls throw nothing and leave the keyboard hidden.
		e(() -> FTTKeyboard.EnableTextfield(id, false, true));
		assertNull(FTTKeyboard.findTextField(id));
		assertNull(e(() -> FTTKeyboard.GetText(id)));
		assertEquals(0, (int) e(() -> FTTKeyboard.GetTextLength(id)));
		assertFalse(e(() -> FTTKeyboard.InvalidCharacterEntered(id)));
		e(() -> { FTTKeyboard.SetText(id, "x"); FTTKeyboard.SetFontSize(id, 9); FTTKeyboard.ShowKeyboard(id); FTTKeyboard.EnableTextfield(id, true, false); });
		assertFalse(FTTKeyboard.keyboardShown);
	}

	@Test public void keyboardShowHideToggleAndVisible() throws Exception {
		int id = field();
		InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertFalse(e(() -> FTTKeyboard.Visible()));
		e(() -> FTTKeyboard.ToggleKeyboard(id));
		assertTrue(shadowOf(imm).isSoftInputVisible());
		assertTrue(v(id).hasFocus());
		// Robolectric doesn't shrink the window when soft input shows, so the test lowers the
		// display height to 1400 before expecting Visible() to be true.
		shadowOf(a.getWindowManager().getDefaultDisplay()).setHeight(1400);
		assertTrue(e(() -> FTTKeyboard.Visible()));
		e(() -> FTTKeyboard.ToggleKeyboard(id));
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test public void onlyLettersDigitsAndSpaceAndUpperCaseEachByItsOwnField() throws Exception {
		int id = e(() -> FTTKeyboard.AddTextfield(false, false));
		InputConnection ic = v(id).onCreateInputConnection(new EditorInfo());
		// Trace: '-' and 'é' are dropped, leaving "ab 1", and the invalid flag stays set until it
		// is reset. Text appended on the EditText itself is filtered too.
		ic.commitText("a-b 1é", 1);
		assertEquals("ab 1", v(id).getText().toString());
		assertTrue(e(() -> FTTKeyboard.InvalidCharacterEntered(id)));
		e(() -> FTTKeyboard.ResetInvalidCharacterEntered(id));
		v(id).append("!c");
		assertEquals("ab 1c", e(() -> FTTKeyboard.GetText(id)));
		assertTrue(e(() -> FTTKeyboard.InvalidCharacterEntered(id)));
		e(() -> FTTKeyboard.ResetInvalidCharacterEntered(id));
		assertFalse(e(() -> FTTKeyboard.InvalidCharacterEntered(id)));
		// Composing text is filtered as well. The composing "x" is later replaced by the committed
		// "d", giving "ab 1cde".
		ic.setComposingText("x?", 1);
		assertEquals("ab 1cx", v(id).getText().toString());
		assertTrue(e(() -> FTTKeyboard.InvalidCharacterEntered(id)));
		// A field created with both flags true keeps '-' and 'ç' and upper-cases the text, while
		// the first field's filter stays as it was.
		int up = e(() -> FTTKeyboard.AddTextfield(true, true));
		v(up).onCreateInputConnection(new EditorInfo()).commitText("ab-ç", 1);
		assertEquals("AB-Ç", v(up).getText().toString());
		ic.commitText("d!", 1);
		v(id).append("e?");
		assertEquals("ab 1cde", v(id).getText().toString());
	}
}
