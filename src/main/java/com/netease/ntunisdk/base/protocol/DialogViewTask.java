package com.netease.ntunisdk.base.protocol;

/**
 * Shows the dialog with the text the show task set: confirm only when the show was forced,
 * accept and reject otherwise.
 */
final class DialogViewTask implements Runnable {
	final ProtocolShowTask task;

	DialogViewTask(final ProtocolShowTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		// force is read when this runs, not when posted; manager.dialog must exist by then.
		task.manager.dialog.show(task.force);
	}
}
