/*
 * Runnable that hands its ExportHandler to ExportHandler.runExport.
 */
package unnamed;

final class RefreshTask implements Runnable {

	private final ExportHandler owner;

	RefreshTask(final ExportHandler owner) {
		this.owner = owner;
	}

	public void run() {
		ExportHandler.runExport(owner);
	}
}
