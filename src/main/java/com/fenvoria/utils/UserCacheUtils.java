package com.fenvoria.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.fenvoria.entity.UserCache;
import com.fenvoria.exception.CrashUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserCacheUtils {

	private static final String logTag = "BaseLib Cu";
		//编码
	private static final String charset = "UTF-8";
	private static final String lineBreak = "\r\n";
	private static final String SWITCH_TO_QK_GAME = "switchToQkGame";
	// 单例模式，静态变量
	private static volatile UserCacheUtils instance;
	// 全局变量（上下文）
	private static Context context;
	//存放缓存数据的文件夹
	private static String cacheDir = "";
	//本地缓存文件名：包名.qkui.XXX.txt（XXX是渠道标识）
	private String cacheFile = "";
	//切换标志文件名：包名.qkflag.XXX.txt(XXX是渠道标识）
	private String flagFile = "";
	//文件内容
	private String cacheContent = "";

	private UserCache userCache = new UserCache();
	private volatile Boolean writing = false;   //是否正在写入数据

	private UserCacheUtils(Context cxt) {
		context = cxt.getApplicationContext();
		cacheFile = context.getPackageName() + ".qkui." + AppConfig.getInstance().getChannelId() + ".txt";
		flagFile = context.getPackageName() + ".qkflag." + AppConfig.getInstance().getChannelId() + ".txt";
	}

	public static UserCacheUtils getInstance(Context context) {
		// Returns null when context is null and no instance exists yet, so callers must check.
		// cacheDir is set only on first creation and is shared by all the static file helpers.
		if(instance == null) {
			synchronized (UserCacheUtils.class) {
				if(instance == null) {		//第二重检查
					if (null == context) {
						Log.e(logTag, "Context is null");
					} else {
						instance = new UserCacheUtils(context);
						cacheDir = Environment.getExternalStorageDirectory() + "/UcQkDir";
					}
				}
			}
		}
		return instance;
	}

	public final void setCacheInfo(String paramString1, String paramString2, String paramString3, String paramString4) {
		Log.d(logTag, "sci");

		// An empty uid drops the whole call. Empty role or extra values leave the earlier stored
		// values in place rather than clearing them.
		if (!TextUtils.isEmpty(paramString1)) {
			this.userCache.setUserId(paramString1);

			if (!TextUtils.isEmpty(paramString2)) {
				this.userCache.setGameRoleId(paramString2);
			}
			if (!TextUtils.isEmpty(paramString3)) {
				this.userCache.setGameRoleName(paramString3);
			}
			if (!TextUtils.isEmpty(paramString4)) {
				this.userCache.setExtraParams(paramString4);
			}

		} else {
			Log.e(logTag, "sci but uid is empty error");
			return;
		}
	}

	/**
	 * Creates the directory and file when they are missing, so reading a file that does not exist
	 * yet gives an empty file, not an error. Returns null if creation throws.
	 */
	private static File getCacheFile(String filename) {

		try {
			// 外部存储/UcQkDir
			File file1 = new File(cacheDir);
			if (!file1.exists()) {
				file1.mkdirs();
			}
			// 外部存储/UcQkDir/filename
			File file2 = new File(file1, filename);
			if (!file2.exists()) {
				file2.createNewFile();
			}

			return file2;

		} catch (Exception localException) {
			CrashUtils.printThrowableInfo(localException);
		}

		return null;
	}

	public static String getCacheContent(String paramString) {
		Log.d(logTag, "gcc");

		String CacheString = "";
		File localFile = getCacheFile(paramString); // 文件无法创建时返回空
		if (localFile != null) {
			try {
				FileInputStream localFileInputStream = new FileInputStream(
						localFile);
				InputStreamReader localInputStreamReader = new InputStreamReader(
						localFileInputStream);
				BufferedReader localBufferedReader = new BufferedReader(
						localInputStreamReader);
				// readLine strips both "\r\n" and "\n", so lines are rejoined with "\n" only. The
				// decryption step receives the whole file as one text.
				String str2 = "";
				while (true) {
					String str1 = localBufferedReader.readLine();
					if (str1 == null)
						break;
					str2 = str2 + str1 + "\n";
				}
				localFileInputStream.close();
				localBufferedReader.close();
				// An empty or just-created file yields "" without calling aesDecrypt.
				if (TextUtils.isEmpty(str2)) {
					Log.d(logTag, "gcc return empty");
					return "";
				} else {
					CacheString = CryptUtils.aesDecrypt(str2,
							ParamsUtils.getAesKey());
				}
			} catch (Exception localException) {
				CrashUtils.printThrowableInfo(localException);
			}
		}
		return CacheString;
	}

	public final Boolean isUserExists(String paramString) {
		try {
			Log.d(logTag, "iue");

			// A null uid throws here, lands in the catch and yields false.
			paramString = paramString.trim().replaceAll(lineBreak, "");
			// A blank uid counts as existing, so addCacheToInternal never writes a record for it.
			if (paramString == null || TextUtils.isEmpty(paramString)) {
				Log.d(logTag, "iue but uid is illegal, return");
				return true;
			}

			List list = getCacheList();

			if (list != null && list.size() > 0) {
				Iterator iterator = list.iterator();
				do {
					if (!iterator.hasNext()) {
						break;
					}
					// 从缓存列表中检查是否存在uid为input参数的对象
					UserCache cache1 = (UserCache) iterator.next();
					String cache1Uid = cache1.getUserId().trim().replaceAll(lineBreak, "");
					if (cache1Uid.equals(paramString)) {    //遍历过程中发现匹配用户ID,则直接返回true
						return true;
					}
				} while (true);
			}
		} catch (Exception localException) {
			this.writing = false;
			CrashUtils.printThrowableInfo(localException);
		}
		return false;
	}

	/**
	 * Returns null both for an empty file and on any parse failure. Callers that iterate must
	 * expect null as well as an empty list.
	 */
	public List getCacheList() {
		Log.d(logTag, "gcl");
		List<UserCache> CacheList = null;
		UserCache localCacheData = null;
		try {
			CacheList = new ArrayList<UserCache>();
			cacheContent = UserCacheUtils.getCacheContent(this.cacheFile);
			if (TextUtils.isEmpty(cacheContent)) {
				Log.d(logTag, "gcl return null");
				return null;
			}
			String[] str1 = cacheContent.split("\n");
			int i1 = 0;
			int i2 = str1.length;
			while (i1 < i2) {
				String str2 = str1[i1];
				// 排除以‘Qk’开头的标记行
				if (!str2.startsWith("Qk")) {
					// A field's value is the text after the first ':', trimmed. For example,
					// "gameRoleName: a:b " gives "a:b".
					if (str2.startsWith("uid")) {
						localCacheData = new UserCache();
						localCacheData.setUserId(str2
								.substring(str2.indexOf(":") + 1,
										str2.length()).trim()
								.replaceAll(lineBreak, ""));

					} else {
						if (str2.startsWith("userName")) {
							if (localCacheData != null)
								localCacheData
										.setUserName(str2
												.substring(
														str2.indexOf(":") + 1,
														str2.length()).trim()
												.replaceAll(lineBreak, ""));

						} else {
							if (str2.startsWith("gameRoleID")) {
								if (localCacheData != null)
									localCacheData
											.setGameRoleId(str2
													.substring(
															str2.indexOf(":") + 1,
															str2.length())
													.trim()
													.replaceAll(lineBreak, ""));
							} else {
								if (str2.startsWith("gameRoleName")) {
									if (localCacheData != null)
										localCacheData
												.setGameRoleName(str2
														.substring(
																str2.indexOf(":") + 1,
																str2.length())
														.trim()
														.replaceAll(lineBreak, ""));

								} else {
									// A record is added to the list only when its extraParams line
									// is read. A record missing that line is dropped, and its
									// fields can be overwritten by the next uid line.
									if (str2.startsWith("extraParams")) {
										if (localCacheData != null){
											localCacheData.setExtraParams(str2
													.substring(
															str2.indexOf(":") + 1,
															str2.length())
													.trim()
													.replaceAll(lineBreak, ""));

											CacheList.add(localCacheData);
											localCacheData = null;
										}
									}
								}
							}
						}
					}
				}
				i1++;
			}

		} catch (Exception localException) {
			CrashUtils.printThrowableInfo(localException);
			CacheList = null;
		}
		return CacheList;
	}

	public final void addCacheToInternal(final Boolean overlap) {
		Log.d(logTag, "ac2i");
		// 如果不是正在写入状态
		if (this.writing == false) {
			writing = true;
			ThreadPool.getInstance().execute(new Runnable() {
				@Override
				public final void run() {
					try {
						if (TextUtils.isEmpty(userCache.getUserId())) {
							writing = false;
							return;
						} else {
							// uid不存在时写
							if (!UserCacheUtils.this.isUserExists(userCache.getUserId())) {
								// Order matters here: the decrypted content is read before the
								// file is cleared, because it is then re-encrypted together with
								// the new record as one block.
								cacheContent = UserCacheUtils.getCacheContent(cacheFile);   //取出文件中已有内容
								clearCacheFile(cacheFile);  //清空文件
								String str1 = getCacheString(userCache.getUserId(),
										userCache.getUserName(), userCache.getGameRoleId(),
										userCache.getGameRoleName(), userCache.getExtraParams());
								String str2 = cacheContent + lineBreak + str1;
								writeCacheToInternal(str2);
								return;
							} else {
								//如果是覆盖类型，我们只需要覆盖用户名、角色id和角色名
								if (overlap == true) {
									String cacheUid = userCache.getUserId().trim()
											.replaceAll(lineBreak, "");
									List input = getCacheList();
									Iterator iterator = input.iterator();
									while (iterator.hasNext()) {
										UserCache cache = (UserCache) iterator.next();
										String uid = cache.getUserId().trim()
												.replaceAll(lineBreak, "");
										if (uid.equals(cacheUid)) {
											cache.setUserName(userCache.getUserName());
											cache.setGameRoleId(userCache.getGameRoleId());
											cache.setGameRoleName(userCache.getGameRoleName());
											// The full list is rewritten, so every other record is
											// preserved.
											saveCacheList2Internal(input);
											writing = false;
											return;
										}
									}
								}
								writing = false;
								return;
							}
						}
					} catch (Exception localException) {
						writing = false;
						CrashUtils.printThrowableInfo(localException);
					}
				}
			});
			return;
		} else {
			return;
		}
	}

	public void saveCacheList2Internal(List paramList) {
		CalviFenLog.d(logTag, "=>scl2i");
		// An empty list leaves the file as it is, so this method cannot empty the cache.
		if (paramList.size() > 0) {
			clearCacheFile(cacheFile);

			String str1 = "";
			Iterator iterator = paramList.iterator();
			while (iterator.hasNext()) {
				UserCache tmp = (UserCache)iterator.next();
				String str2 = getCacheString(tmp.getUserId(), tmp.getUserName(), tmp.getGameRoleId(),
						tmp.getGameRoleName(), tmp.getExtraParams());
				str1 = str1 + lineBreak + str2;
			}
			writeCacheToInternal(str1);
		}
	}

	public final void writeCacheToInternal(String input) {
		try {
			Log.d(logTag, "=>wc2i cacheContent:\n" + input);
			File file = getCacheFile(cacheFile);
			// The stream opens in append mode, so callers clear the file first. Otherwise a second
			// encrypted block would follow the first, and the file would be decrypted as one text.
			FileOutputStream localFileOutputStream = new FileOutputStream(file, true);
			localFileOutputStream.write(CryptUtils.aesEncrypt(input, ParamsUtils.getAesKey()).getBytes(charset));
			localFileOutputStream.close();
			writing = false;
		} catch (Exception e) {
			writing = false;
			CrashUtils.printThrowableInfo(e);
		}
	}

	public static void clearCacheFile(String paramString) {
		try {
			CalviFenLog.d(logTag, "=>ccf");
			File file1 = new File(cacheDir);
			File localFile2 = new File(file1, paramString);
			FileWriter localFileWriter = new FileWriter(localFile2);
			BufferedWriter localBufferedWriter = new BufferedWriter(localFileWriter);
			localBufferedWriter.write("");
			localBufferedWriter.close();
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	/**
	 * Builds one record block. For example, ("1","n","r","g","e") gives QkBegin, uid:1,
	 * userName:n, gameRoleID:r, gameRoleName:g, extraParams:e, QkEnd, each followed by "\r\n". A
	 * null field is written as "null".
	 */
	public static String getCacheString(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5) {
		String str = "uid:" + paramString1;
		paramString2 = "userName:" + paramString2;
		paramString3 = "gameRoleID:" + paramString3;
		paramString4 = "gameRoleName:" + paramString4;
		paramString5 = "extraParams:" + paramString5;
		str = "QkBegin" + lineBreak + str + lineBreak + paramString2 + lineBreak +
				paramString3 + lineBreak + paramString4 + lineBreak + paramString5 + lineBreak +
				"QkEnd" + lineBreak;
		return str;
	}
	//读取切换标志
	public final String getCacheFlag() {
		Log.d(logTag, "gcf");
		try {

			// The result is "0" when the flag file is empty or lacks the expected prefix, and null
			// only if an exception occurs.
			String CacheString = "0";
			String str1 = getCacheContent(this.flagFile);
			if (TextUtils.isEmpty(str1)) {
				Log.d(logTag, "gcf return null");
				return "0";
			} else {
				if (str1.startsWith(SWITCH_TO_QK_GAME)) {
					// Everything after the first ':' is returned untrimmed.
					String str2 = str1.substring(
							str1.indexOf(":") + 1, str1.length());
					Log.d(logTag, "gcf value:" + str2);
					return str2;
				}
				return CacheString;
			}
		} catch (Exception localException) {
			CrashUtils.printThrowableInfo(localException);
		}
		return null;
	}

	public final void setSwitchFlagToInternal(String value) {
		try {
			String str1 = SWITCH_TO_QK_GAME + ":" + value;
			Log.d(logTag, "=>ssf2i value:" + str1);
			// Clearing before the append keeps exactly one encrypted flag value in the file.
			clearCacheFile(this.flagFile);
			File file = getCacheFile(this.flagFile);
			FileOutputStream localFileOutputStream = new FileOutputStream(file, true);
			localFileOutputStream.write(CryptUtils.aesEncrypt(str1, ParamsUtils.getAesKey()).getBytes(charset));
			localFileOutputStream.close();
		} catch (Exception localException) {
			CrashUtils.printThrowableInfo(localException);
		}
	}
}
