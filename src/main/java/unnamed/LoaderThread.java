/*
 * A thread that puts its Bootstrap owner into stage 1 for a fresh start or stage 2 for a restart,
 * and records the restart flag. Any exception reports error 1 and shows the error notice.
 */
package unnamed;

final class LoaderThread extends Thread {
	private final boolean restart;
	private final Bootstrap owner;

	LoaderThread(Bootstrap owner, boolean restart) {
		this.owner = owner;
		this.restart = restart;
	}

	public final void run() {
		try {
			if (!restart) {
				Bootstrap.setStage(owner, 1);
			} else {
				Bootstrap.setStage(owner, 2);
			}
			Bootstrap.setRestart(owner, restart);
		} catch (Exception e) {
			Bootstrap.reportError(owner, 1);
			ErrorNotice.prepare();
			ErrorNotice.show();
		}
	}
}
