/*
 * Singleton uncaught-exception handler that writes each crash's stack trace to a timestamped
 * "crash-" file in app storage, then passes the crash on to the handler installed before it.
 * sendPreviousReportsToServer later uploads those files on a background thread through
 * RequestMethod.feedBack and deletes each one the server accepts. init must run before any crash,
 * since both paths use the stored context.
 */
package cn.talbenia.shanjian_v2.activity;

import android.content.Context;

import cn.talbenia.shanjian_v2.util.RequestMethod;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 崩溃处理：把异常堆栈写入报告文件，联网时发送以前的报告
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String REPORT_PREFIX = "crash-";
	private static CrashHandler instance = new CrashHandler();

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		// 再次初始化时不把自己当作上一个处理器
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		try {
			// The millisecond timestamp keeps file names apart between crashes.
			FileOutputStream out = new FileOutputStream(new File(mContext.getFilesDir(),
					REPORT_PREFIX + System.currentTimeMillis() + ".txt"));
			out.write(writer.toString().getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 交给系统默认的处理
		if (mDefaultHandler != null) {
			// With no earlier handler, the crash is only recorded here.
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 在子线程中发送报告，服务器接受后删除文件
	 */
	public void sendPreviousReportsToServer() {
		new Thread() {
			@Override
			public void run() {
				File[] reports = mContext.getFilesDir().listFiles();
				if (reports == null)
					return;
				for (File report : reports) {
					if (!report.getName().startsWith(REPORT_PREFIX))
						continue;
					try {
						FileInputStream in = new FileInputStream(report);
						// The file length sets the buffer size; the loop keeps reading until the
						// buffer is full or the stream ends, since one read can return fewer
						// bytes.
						byte[] data = new byte[(int) report.length()];
						int read = 0, n;
						while (read < data.length && (n = in.read(data, read, data.length - read)) > 0) {
							read += n;
						}
						in.close();
						// Only a true result deletes the report; false or an exception keeps it
						// for the next call.
						if (RequestMethod.getRequestMethod(mContext).feedBack(new String(data, "UTF-8"))) {
							report.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
}
