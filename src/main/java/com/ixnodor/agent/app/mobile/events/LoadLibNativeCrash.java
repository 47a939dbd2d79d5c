package com.ixnodor.agent.app.mobile.events;

import android.os.Build;

import com.ixnodor.agent.app.log.CLog;
import com.ixnodor.agent.app.mobile.EventsHolder;
import com.ixnodor.agent.app.util.IxnodorTimer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.TreeMap;

public class LoadLibNativeCrash {

	private static String START_PRE = "&&";
	private static String LINE = "||";

	public static native void MakeNativeCrash();

	public static native void nativeInit();

	private static final int SIGILL = 4;
	private static final int SIGTRAP = 5;
	private static final int SIGABRT = 6;
	private static final int SIGFPE = 8;
	private static final int SIGBUS = 10;
	private static final int SIGSEGV = 11;
	private static final int SIGSTKFLT = 16;

	private static Map<Integer, String> mSIG = new TreeMap<Integer, String>();

	static {
		mSIG.put(new Integer(SIGILL), "SIGILL");
		mSIG.put(new Integer(SIGTRAP), "SIGTRAP");
		mSIG.put(new Integer(SIGABRT), "SIGABRT");
		mSIG.put(new Integer(SIGFPE), "SIGFPE");
		mSIG.put(new Integer(SIGBUS), "SIGBUS");
		mSIG.put(new Integer(SIGSEGV), "SIGSEGV");
		mSIG.put(new Integer(SIGSTKFLT), "SIGSTKFLT");
	}

	/**
	 * 读取/proc/cpuinfo，根据Processor、model name、cpu family字段判断CPU架构。
	 * ARMv7返回armeabi-v7a，其他ARM返回armeabi，否则返回空字符串。
	 */
	public static String getCpuArchitecture() {
		String line;
		String[] pairs;
		String myCpuArchitecture = "";
		String[] cpuArchitecture = new String[3];
		String nameProcessor = "Processor";
		String nameModel = "model name";
		String nameCpuFamily = "cpu family";
		try {
			InputStream is = new FileInputStream("/proc/cpuinfo");
			InputStreamReader ir = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(ir);
			try {
				while ((line = br.readLine()) != null) {
					pairs = line.split(":");
					if (pairs.length != 2) {
						continue;
					}
					String key = pairs[0].trim();
					String val = pairs[1].trim();
					if (key.compareTo(nameProcessor) == 0) {
						String n = "";
						for (int i = val.indexOf("ARMv") + 4; i < val.length(); i++) {
							String temp = val.charAt(i) + "";
							if (temp.matches("\\d")) {
								n += temp;
							} else {
								break;
							}
						}
						cpuArchitecture[0] = "ARM";
						cpuArchitecture[1] = n;
						if (val.contains("64")) {
							cpuArchitecture[2] = "64";
						} else {
							cpuArchitecture[2] = "32";
						}
					} else if (key.compareToIgnoreCase(nameModel) == 0) {
						if (val.contains("Intel")) {
							cpuArchitecture[0] = "INTEL";
						}
					} else if (key.compareToIgnoreCase(nameCpuFamily) == 0) {
						cpuArchitecture[1] = val;
					}
				}
			} finally {
				br.close();
				ir.close();
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if ("ARM".equals(cpuArchitecture[0])
				&& "7".equals(cpuArchitecture[1])) {
			myCpuArchitecture = "armeabi" + "-" + "v7" + "a";
		} else if ("ARM".equals(cpuArchitecture[0])) {
			myCpuArchitecture = "armeabi";
		}

		return myCpuArchitecture;
	}

	public static void printLog(String header, String stack) {
		if (MobileDispatcher.mServerConfig == null || !MobileDispatcher.mServerConfig.isOpenCrash) {
			return;
		}
		MThreadBreakdown mNativeCrash = new MThreadBreakdown();
		mNativeCrash.crash_type = 2;
		mNativeCrash.cpu_arch = getCpuArchitecture();
		mNativeCrash.mem_free = EventsHolder.freeMem();

		String nativeName = "-";
		Integer sig = null;

		if (header != null) {
			sig = Integer.valueOf(header.split(" ", 3)[1]);

			if (mSIG.get(sig) == null) {
				nativeName = "-";
			} else {
				nativeName = mSIG.get(sig) + "(" + sig + ")";
			}
		}

		mNativeCrash.crash_name = nativeName;

		try {
			mNativeCrash.native_track = getNativeStack(stack);
			String ver = Build.VERSION.RELEASE;

			if ((sig != null && sig.intValue() == SIGABRT)
					&& (ver.startsWith("5") || ver.startsWith("6"))) {
				mNativeCrash.track_details = "";

			} else {
				mNativeCrash.track_details = getAllThreadInfo();
			}

		} catch (IOException e) {
			e.printStackTrace();

		}

		mNativeCrash.collect_time = IxnodorTimer.getIxnodorTimeMilli();
		mNativeCrash.timestamp = IxnodorTimer.getIxnodorTimeMilli();
		CLog.i("[IXNODOR]", ("NDK Crash Data Info : " + mNativeCrash.toString()));

		MobileDispatcher.dbinsert(mNativeCrash.toString(),
				"thread_breakdowns");

		if (MobileDispatcher.sessionObserver != null) {
			MobileDispatcher.sessionObserver.finishSession();
		}
	}

	public static String getNativeStack(String stack) throws IOException {
		if (stack != null) {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new ByteArrayInputStream(stack.getBytes(Charset
							.forName("utf8"))), Charset.forName("utf8")));
			String line = null;
			StringBuffer nativeStack = new StringBuffer(START_PRE
					+ "native stacktrace:" + LINE);
			while ((line = br.readLine()) != null) {

				if (line.trim().equals("")) {
					continue;
				}
				nativeStack.append(line.trim() + LINE);
			}
			return nativeStack.toString();
		} else {
			return "";
		}
	}

	public static String getAllThreadInfo() {
		Map<Thread, StackTraceElement[]> localMap = Thread.getAllStackTraces();
		if (localMap != null) {
			StringBuilder allCrashInfo = new StringBuilder(START_PRE
					+ "AllThreadInfo" + ":" + LINE);
			for (Map.Entry<Thread, StackTraceElement[]> localEntry : localMap
					.entrySet()) {
				StackTraceElement[] arrayOfStackTraceElement = localEntry
						.getValue();
				if (arrayOfStackTraceElement == null
						|| arrayOfStackTraceElement.length == 0) {
					continue;
				}
				allCrashInfo.append(START_PRE + localEntry.getKey().getName()
						+ ":" + LINE);
				for (StackTraceElement localStackTraceElement : arrayOfStackTraceElement) {

					String msg = localStackTraceElement.toString();
					if (msg.trim().equals("")) {
						continue;
					}

					String str = "  at "
							+ localStackTraceElement.toString();
					allCrashInfo.append(str).append(LINE);

				}

			}

			return allCrashInfo.toString();
		} else {
			return null;
		}

	}

	public static String getCurThreadInfo() {
		Map<Thread, StackTraceElement[]> localMap = Thread.getAllStackTraces();
		if (localMap != null) {
			StringBuilder localStringBuilder = new StringBuilder();
			long curid = Thread.currentThread().getId();

			// only the current thread's stack is written out
			boolean flag = true;
			localStringBuilder.append(START_PRE + "java stacktrace:"
					+ LINE);
			for (Map.Entry<Thread, StackTraceElement[]> localEntry : localMap
					.entrySet()) {

				StackTraceElement[] arrayOfStackTraceElement = localEntry
						.getValue();
				if (arrayOfStackTraceElement == null
						|| arrayOfStackTraceElement.length == 0) {
					continue;
				}

				if (!flag || localEntry.getKey().getId() != curid) {
					continue;
				}

				for (StackTraceElement localStackTraceElement : arrayOfStackTraceElement) {

					String msg = localStackTraceElement.toString();
					if (msg.trim().equals("")) {
						continue;
					}

					String str = "  at "
							+ localStackTraceElement.toString();
					localStringBuilder.append(str).append(LINE);
				}

				flag = false;
			}

			return localStringBuilder.toString();
		} else {
			return null;
		}

	}
}
