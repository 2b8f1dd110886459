/*
 * Wraps android.util.Log so that messages are written only while the static debug flag is set.
 * Each method turns a null message into an empty string and returns Log's result, or -1 when
 * logging is off.
 */
package com.fenvoria.utils;

import android.util.Log;

/**
 * 
 * @className CalviFenLog
 * @description 日志输出
 */
public class CalviFenLog {
		/**
		 * Off by default, so nothing reaches logcat until some caller sets it to true.
		 */
		public static boolean debug = false;
        /**
         * Returned instead of Log's byte count whenever debug is false.
         */
        private static final int NOT_LOGGED = -1;
        
        private static int info(String tag, String msg) {
                if (null == msg) {
        			msg = "";
        		}
                return debug ? Log.i(tag, msg) : NOT_LOGGED;
        }
  
        public static int d(String tag, String msg) {
                if (null == msg) {
        			msg = "";
        		}
                return debug ? Log.d(tag, msg) : NOT_LOGGED;
        }
  
        private static int error(String tag, String msg) {
                if (null == msg) {
        			msg = "";
        		}
                return debug ? Log.e(tag, msg) : NOT_LOGGED;
        }
  
        private static int warn(String tag, String msg) {
                if (null == msg) {
        			msg = "";
        		}
                return debug ? Log.w(tag, msg) : NOT_LOGGED;
        }
  
}
