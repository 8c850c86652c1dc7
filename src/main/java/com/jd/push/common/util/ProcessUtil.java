/*
 * Reads a process's name from /proc/<pid>/cmdline. It treats the current process as the main one
 * when that name contains no ':'.
 */
package com.jd.push.common.util;

import android.text.TextUtils;

import com.jd.android.sdk.coreinfo.util.Logger;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 进程相关工具
 */
public class ProcessUtil {

    public static String getProcessName(int pid) {

        String processName = "";
        BufferedReader cmdlineReader = null;
        try {
            cmdlineReader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            // cmdline arguments are NUL-separated; trim() also strips trailing NULs, because it
            // removes every char up to U+0020.
            processName = cmdlineReader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            if (TextUtils.isEmpty(processName)) {
                // Turns a null from readLine, which happens when the file is empty, into "".
                processName = "";
            }
        } catch (Throwable throwable) {
            Logger.e("ProcessUtil", "getProcessName failed", throwable);
        } finally {
            try {
                if (null != cmdlineReader) {
                    cmdlineReader.close();
                }
            } catch (Exception e) {
            }
        }
        // Returns "" after a read failure, so callers never get null.
        return processName;
    }

    /**
     *
     * @return 怎么判断是否是主进程，这里只是把不带":"的当成主进程
     */
    public static boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        String processName = ProcessUtil.getProcessName(pid);
        // An empty name, including one left after a failed read, counts as the main process.
        return !processName.contains(":");
    }
}
