/*
 * Replacement for the maker's crash-report library (not served by any registry). An uncaught
 * exception's stack trace is saved in the app's files; the next register offers it by e-mail.
 */
package badabing.lib.handler;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ExceptionHandler {

	private static final String TRACE_FILE = "stack.trace";

	public static void register(Context context, String subject, String address) {
		File trace = new File(context.getFilesDir(), TRACE_FILE);
		if (trace.exists()) {
			try {
				String text = new String(Files.readAllBytes(trace.toPath()), StandardCharsets.UTF_8);
				Intent mail = new Intent(Intent.ACTION_SEND);
				mail.setType("message/rfc822");
				mail.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
				mail.putExtra(Intent.EXTRA_SUBJECT, subject);
				mail.putExtra(Intent.EXTRA_TEXT, text);
				context.startActivity(Intent.createChooser(mail, subject));
			} catch (IOException e) {
				// An unreadable trace is dropped.
			}
			trace.delete();
		}

		Thread.setDefaultUncaughtExceptionHandler(new TraceSaver(trace, Thread.getDefaultUncaughtExceptionHandler()));
	}

	private static class TraceSaver implements Thread.UncaughtExceptionHandler {

		private final File trace;
		private final Thread.UncaughtExceptionHandler previous;

		TraceSaver(File trace, Thread.UncaughtExceptionHandler previous) {
			this.trace = trace;
			this.previous = previous;
		}

		public void uncaughtException(Thread thread, Throwable e) {
			try {
				PrintStream out = new PrintStream(new FileOutputStream(trace), true, "UTF-8");
				e.printStackTrace(out);
				out.close();
			} catch (IOException ignored) {
				// The crash goes on to the previous handler even if the trace can't be saved.
			}
			if (previous != null) {
				previous.uncaughtException(thread, e);
			}
		}
	}
}
