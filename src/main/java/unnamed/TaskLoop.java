/*
 * Runs every added task in turn on one background thread, started by the constructor, about every
 * 20 ms. State 1 runs the tasks, other nonzero states pause them, and 0 ends the thread.
 */
package unnamed;

import java.util.Vector;

public final class TaskLoop implements Runnable {
	private Thread thread;
	private volatile int state;
	private Vector tasks;

	public TaskLoop() {
		this.tasks = new Vector();
		this.state = 1;
		(this.thread = new Thread(this)).start();
	}

	public final void stop() {
		// The thread notices state 0 after its current pass and sleep, and join waits for it; any
		// exception from join is ignored.
		this.state = 0;

		try {
			this.thread.join();
		} catch (Exception e) {
		}

	}

	public final void setState(int state) {
		this.state = state;
	}

	public final void addTask(Runnable task) {
		this.tasks.addElement(task);
	}

	public final void run() {
		// 0 stops the loop, 1 runs the tasks, any other value pauses them
		while (this.state != 0) {
			if (this.state == 1) {
				// The size is read once per pass, so a task added during a pass first runs on the
				// next one.
				int count = this.tasks.size();

				for (int index = 0; index < count; ++index) {
					Runnable task = (Runnable) this.tasks.elementAt(index);
					task.run();
				}
			}

			try {
				Thread.sleep(20L);
			} catch (InterruptedException e) {
			}
		}

	}
}
