/*
 * Owns the log file and one worker thread that drains a lock-free queue of LogEvents, so callers
 * never touch the file. enqueue updates the enabled flag at once and wakes the worker. The worker
 * writes entries and applies open, close, backup and delete operations in queue order. The file is
 * kept near MAX_SIZE by rotating it into a single backup, so there are at most two log files.
 */
package goodluck;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

final class LogWriter {

	/**
	 * The limit counts characters written (line.length()), not encoded bytes.
	 */
	private static final long MAX_SIZE = 256000;
	private BufferedWriter fileWriter;
	private long bytesWritten = 0;

	/**
	 * Set by enqueue on the caller's thread and read by AppLog; the worker never changes it.
	 */
	boolean enabled = false;

	private final ConcurrentLinkedQueue<LogEvent> pending = new ConcurrentLinkedQueue<LogEvent>();
	private final Thread worker = new LogWriterThread(this);

	LogWriter() {
		worker.start();
	}

	final void enqueue(LogEvent event) {
		if (event instanceof LogOperation) {
			switch (((LogOperation) event).operation) {
				case CLOSE:
					enabled = false;
					break;
				case OPEN:
					enabled = true;
					break;
				case DELETE:
					enabled = false;
					break;
			}
		}
		// The event is added before notify is called under the queue's monitor, and runLoop
		// rechecks emptiness under the same monitor, so a wakeup is not lost.
		pending.add(event);
		synchronized (pending) {
			pending.notify();
		}
	}

	private final void writeLine(String line) throws IOException {
		if (fileWriter == null)
			return;
		// Example: with 255,990 written and a 20-character line, 256,010 exceeds 256,000, so the
		// file is rotated first. Reopening the fresh file resets the counter to its length before
		// this line is counted.
		if (bytesWritten + line.length() > MAX_SIZE)
			rotateFile();
		bytesWritten += line.length();
		fileWriter.append(line);
		fileWriter.flush();
	}

	/**
	 * Moves the current file to the backup, deleting any older backup first. The writer is closed
	 * around the rename and reopened only if it was open. Delete and rename results are not
	 * checked.
	 */
	private final void rotateFile() {
		boolean isActive = fileWriter != null;
		if (isActive)
			closeWriter();

		File logFile = BaseApplication.getInstance().getLogFile();
		if (logFile.exists()) {
			File backupLogFile = BaseApplication.getInstance().getBackupLogFile();
			if (backupLogFile.exists()) {
				if (backupLogFile.delete()) {
				} else {
				}
			}
			if (logFile.renameTo(backupLogFile)) {
			} else {
			}
		}

		if (isActive)
			openWriter();
	}

	private final void closeWriter() {
		try {
			if (fileWriter != null)
				fileWriter.close();
		} catch (Throwable th) {
			// ignore
		}
		// Cleared even if close failed, so the writer counts as closed afterwards.
		fileWriter = null;
	}

	private final void deleteFiles() {
		boolean isActive = fileWriter != null;
		if (isActive)
			closeWriter();

		File logFile = BaseApplication.getInstance().getLogFile();
		if (logFile.exists() && !logFile.delete()) {
		}
		File backupLogFile = BaseApplication.getInstance().getBackupLogFile();
		if (backupLogFile.exists() && !backupLogFile.delete()) {
		}
		if (isActive)
			openWriter();
	}

	/**
	 * Does nothing when the writer is already open or external storage is not writable. Any error
	 * leaves the writer null, so later writeLine calls return without writing.
	 */
	private final void openWriter() {
		if (fileWriter != null)
			return;
		try {
			if (ActivityUtils.isExternalStorageWritable()) {
				File logFile = BaseApplication.getInstance().getLogFile();
				if (logFile.exists() && logFile.length() > MAX_SIZE) {
					// An oversized leftover file is rotated before appending; the writer is still
					// null here, so rotateFile only renames.
					processEvent(new LogOperation(OperationType.BACKUP));
				}
				boolean isFirst = !logFile.exists();
				if (isFirst) {
					Log.w("", "Creating file " + logFile.getCanonicalPath());
					logFile.getParentFile().mkdirs();
					logFile.createNewFile();
				}
				bytesWritten = logFile.length();
				fileWriter = new BufferedWriter(new FileWriter(logFile, true));
				// Only a newly created file gets the system info header.
				if (isFirst)
					writeLine(AppSupport.buildSystemInfo());
				writeLine("");
			}
		} catch (Throwable th) {
			// ignore
		}
	}

	private void processEvent(LogEvent event) {
		switch (event.getKind()) {
			case ENTRY:
				LogEntry entry = (LogEntry) event;
				// A failed write is swallowed so the worker loop keeps running.
				try {
					writeLine("[" + entry.getLevelName() + "] " + entry.timestamp + " [" + entry.threadInfo + "]");
					writeLine("\n");
					writeLine(entry.message);
					writeLine("\n");
				} catch (Throwable th) {
					// ignore
				}

				break;
			case OPERATION:
				switch (((LogOperation) event).operation) {
					case OPEN:
						openWriter();
						break;
					case CLOSE:
						closeWriter();
						break;
					case BACKUP:
						rotateFile();
						break;
					case DELETE:
						deleteFiles();
						break;
				}
				break;

		}
	}

	/**
	 * Never returns, so the worker thread runs for the life of the process; an interrupt just
	 * re-enters the loop.
	 */
	final void runLoop() {
		while (true) {
			if (pending.isEmpty()) {
				try {
					synchronized (pending) {
						if (pending.isEmpty())
							pending.wait();
					}
				} catch (InterruptedException th) {
					// ignore
				}
			} else {
				processEvent(pending.poll());
			}
		}
	}

}
