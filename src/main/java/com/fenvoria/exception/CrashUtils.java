/*
 * Turns a Throwable into text for crash reporting. ThrowableToString captures the full printed
 * stack trace as a string, and printThrowableInfo writes that trace to the error log between start
 * and end markers. logString builds a report block of key:value lines. It combines caller-supplied
 * user and role details with the free memory, total memory and CPU type read from DeviceInfo at
 * call time.
 */
package com.fenvoria.exception;

import android.content.Context;
import android.util.Log;

import com.fenvoria.utils.DeviceInfo;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashUtils {


    //Crash日志Tag
    private final static String logTag = "CalviFen Throwable";

    /**
     * 错误信息拼接
     *
     * @param context     上下文
     * @param uid         用户ID
     * @param userName    用户名
     * @param roleName    角色名
     * @param throwable   错误日志
     * @param throwableID 错误状态码
     * @param crashType   错误节点
     * @return 拼接结果
     */
    public static String logString(Context context, String uid, String userName, String roleName, Throwable throwable, String throwableID, String crashType) {

        // The trace is wrapped in braces on its own lines and already ends with a line break, so
        // req_errTrace is joined below without another \r\n.
        String throwableStr = "{\r\n" + ThrowableToString(throwable) + "}" + "\r\n";

        // Each field is a name:value line; for example, uid "42" yields uid:42, and a null
        // argument yields the text null.
        String req_uid = "uid:" + uid;
        String req_user_name = "user_name:" + userName;
        String req_roleName = "roleName:" + roleName;
        String req_eType = "eType:" + throwable.toString();
        String req_errTrace = "eTrace:" + throwableStr;
        String req_eNum = "eNum:" + throwableID;
        String req_crashMem = "crashMem:" + DeviceInfo.getInstance().getAvailMem();
        String req_crashNode = "crashNode:" + crashType;
        String req_totalMem = "totalMem:" + DeviceInfo.getInstance().getTotalMem();
        String req_cpuName = "cpuName:" + DeviceInfo.getInstance().getCpuType();
        // Written as isCrash:false in every block this method builds.
        String isCrash = "isCrash:false";

        // The block opens with =begin and closes with =end plus a blank line, and each line ends
        // in \r\n, which separates blocks placed one after another.
        return "=begin\r\n" +
                req_uid + "\r\n" +
                req_user_name + "\r\n" +
                req_roleName + "\r\n" +
                req_eType + "\r\n" +
                req_errTrace +
                req_eNum + "\r\n" +
                req_crashMem + "\r\n" +
                req_crashNode + "\r\n" +
                req_totalMem + "\r\n" +
                req_cpuName + "\r\n" +
                isCrash + "\r\n" + "=end\r\n" + "\r\n";
    }

    /**
     * Throwable 转String
     */
    public static String ThrowableToString(Throwable throwable) {

        //错误堆栈日志捕获
        StringWriter errTraceWriter = new StringWriter();
        // The PrintWriter writes into the StringWriter's buffer, so the result holds the exception
        // line, its frames and any cause chain.
        throwable.printStackTrace(new PrintWriter(errTraceWriter));

        return errTraceWriter.toString();
    }

    /**
     * 错误日志打印
     */
    public static void printThrowableInfo(Throwable throwable) {
        Log.e(logTag, "========ThrowableInfo Start========");

        //错误堆栈日志捕获
        StringWriter errTraceWriter = new StringWriter();
        // Uses the same capture as ThrowableToString and logs it as one error entry, so the whole
        // trace appears under logTag.
        throwable.printStackTrace(new PrintWriter(errTraceWriter));

        //错误堆栈信息
        Log.e(logTag, errTraceWriter.toString());

        Log.e(logTag, "========ThrowableInfo End========");
    }

}
