/*
 * Runnable that hands its ImportHandler to ImportHandler.runImport.
 */
package unnamed;

final class ImportTask implements Runnable {

	private final ImportHandler owner;

	ImportTask(final ImportHandler owner) {
		this.owner = owner;
	}

	public void run() {
		ImportHandler.runImport(owner);
	}
}
