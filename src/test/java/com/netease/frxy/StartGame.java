package com.netease.frxy;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.neox.engine.Engine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The game's start (README): Robolectric, the host, creates and resumes the Launcher and runs the
 * download service it starts; this prints the dialogs shown, what the screen shows and what the
 * engine's stand-in received. -Dobb=FILE puts FILE where ObbHelper looks for the expansion file.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	/**
	 * The -Dobb copy has to happen before GameHost.start, because the Launcher looks for the
	 * expansion file while it starts.
	 */
	@Test
	public void start() throws IOException {
		ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class);
		if (System.getProperty("obb") != null) {
			File obb = new File(new ObbHelper(controller.get()).getXAPKFilename());
			// The expansion directory may not exist yet. Files.copy fails if the target file is
			// already there.
			obb.getParentFile().mkdirs();
			Files.copy(Paths.get(System.getProperty("obb")), obb.toPath());
		}
		Launcher launcher = GameHost.start(controller);
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Launcher")) {
			System.out.println("== " + item.msg);
		}
		// getShownDialogs also returns dialogs that have since been dismissed; isShowing tells the
		// two apart.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			System.out.println(dialog.isShowing() ? "== dialog" : "== dialog, closed");
			print(dialog.getWindow().getDecorView(), "");
		}
		System.out.println("== screen");
		print(launcher.getWindow().getDecorView(), "");
		System.out.println("== engine received " + Engine.calls.size() + " calls");
		for (String call : Engine.calls) {
			System.out.println(call);
		}
	}

	private static void print(View view, String indent) {
		// GONE and INVISIBLE views are skipped along with their whole subtree, so only what the
		// screen shows is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
