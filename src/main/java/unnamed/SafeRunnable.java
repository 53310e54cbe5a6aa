package unnamed;

/**
 * Represents a {@link Runnable} object that catches any exception thrown by
 * {@link #execute()} and logs it.
 */
public abstract class SafeRunnable implements Runnable {

	/**
	 * Runs {@link #execute()} and logs anything it throws.
	 */
	@Override
	public void run() {
		try {
			execute();
		} catch (Throwable e) {
			// getMessage may be null; the throwable itself is still logged.
			Logger.error(e, e.getMessage());
		}
	}

	/**
	 * Place your calls (that could generate an exception) here.
	 */
	public abstract void execute() throws Throwable;
}
