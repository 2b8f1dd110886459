/*
 * Keeps a per-channel list of signed-in users, plus a switch flag, in AES-encrypted text files
 * under an external-storage folder, reached through a lazily built singleton. setCacheInfo fills
 * an in-memory record, and addCacheToInternal then, on a pool thread, appends that record if its
 * uid is new or, when asked to overlap, rewrites the matching entry. Reads go through
 * getCacheContent, which decrypts a whole file, and getCacheList, which parses the blocks that
 * getCacheString lays out. The writing field lets only one background write be queued at a time,
 * and the write paths clear it. cacheDir is set only in getInstance, so the static helpers depend
 * on getInstance having succeeded first.
 */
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

/**
 * Every file is rewritten whole: the old text is read and decrypted, the file is truncated, and
 * then the full new plaintext is encrypted and appended.
 */
public class UserCacheUtils {

	private static final String logTag = "BaseLib Cu";
		//编码
	private static final String charset = "UTF-8";
	/**
	 * Separates the lines of each record; parsed values also have this pair removed, and trim
	 * drops any lone trailing carriage return.
	 */
	private static final String lineBreak = "\r\n";
	/**
	 * Key at the start of the decrypted flag file, followed by ":" and the value.
	 */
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

	/**
	 * Pending record for addCacheToInternal; its fields are never reset, so a later setCacheInfo
	 * call that passes empty optional fields keeps the earlier values.
	 */
	private UserCache userCache = new UserCache();
	/**
	 * Set before a write task is queued and cleared by every path that ends the task, so calls
	 * made meanwhile are dropped rather than queued.
	 */
	private volatile Boolean writing = false;   //是否正在写入数据

	/**
	 * With package "a.b" and channel "7", the names come out as "a.b.qkui.7.txt" and
	 * "a.b.qkflag.7.txt".
	 */
	private UserCacheUtils(Context cxt) {
		context = cxt.getApplicationContext();
		cacheFile = context.getPackageName() + ".qkui." + AppConfig.getInstance().getChannelId() + ".txt";
		flagFile = context.getPackageName() + ".qkflag." + AppConfig.getInstance().getChannelId() + ".txt";
	}

	/**
	 * Double-checked locking; if the first call passes a null context, it logs and returns null,
	 * and later calls try again.
	 */
	public static UserCacheUtils getInstance(Context context) {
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

	/**
	 * Only a non-empty uid is required; userName is never set here, so it keeps whatever value the
	 * record already had.
	 */
	public final void setCacheInfo(String uid, String gameRoleId, String gameRoleName, String extraParams) {
		Log.d(logTag, "sci");

		if (!TextUtils.isEmpty(uid)) {
			this.userCache.setUserId(uid);

			if (!TextUtils.isEmpty(gameRoleId)) {
				this.userCache.setGameRoleId(gameRoleId);
			}
			if (!TextUtils.isEmpty(gameRoleName)) {
				this.userCache.setGameRoleName(gameRoleName);
			}
			if (!TextUtils.isEmpty(extraParams)) {
				this.userCache.setExtraParams(extraParams);
			}

		} else {
			Log.e(logTag, "sci but uid is empty error");
			return;
		}
	}

	/**
	 * Creates the folder and an empty file when they are missing; returns null if any step throws.
	 */
	private static File getCacheFile(String filename) {

		try {
			// 外部存储/UcQkDir
			File dir = new File(cacheDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// 外部存储/UcQkDir/filename
			File file = new File(dir, filename);
			if (!file.exists()) {
				file.createNewFile();
			}

			return file;

		} catch (Exception e) {
			CrashUtils.printThrowableInfo(e);
		}

		return null;
	}

	/**
	 * Returns "" when the file is empty, cannot be made or decrypted, or reading fails, because
	 * cacheString starts as "".
	 */
	public static String getCacheContent(String filename) {
		Log.d(logTag, "gcc");

		String cacheString = "";
		File file = getCacheFile(filename); // 文件无法创建时返回空
		if (file != null) {
			try {
				FileInputStream fileInputStream = new FileInputStream(
						file);
				InputStreamReader inputStreamReader = new InputStreamReader(
						fileInputStream);
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);
				String content = "";
				while (true) {
					String line = bufferedReader.readLine();
					if (line == null)
						break;
					// Lines are joined with "\n", so the decrypt call receives the ciphertext text
					// plus a trailing newline.
					content = content + line + "\n";
				}
				fileInputStream.close();
				bufferedReader.close();
				if (TextUtils.isEmpty(content)) {
					Log.d(logTag, "gcc return empty");
					return "";
				} else {
					cacheString = CryptUtils.aesDecrypt(content,
							ParamsUtils.getAesKey());
				}
			} catch (Exception e) {
				CrashUtils.printThrowableInfo(e);
			}
		}
		return cacheString;
	}

	/**
	 * A uid that is empty after trimming counts as existing, which stops addCacheToInternal from
	 * writing a blank record; an exception clears writing and yields false.
	 */
	public final Boolean isUserExists(String uid) {
		try {
			Log.d(logTag, "iue");

			uid = uid.trim().replaceAll(lineBreak, "");
			if (uid == null || TextUtils.isEmpty(uid)) {
				Log.d(logTag, "iue but uid is illegal, return");
				return true;
			}

			// Null here means the cache file held no content.
			List list = getCacheList();

			if (list != null && list.size() > 0) {
				Iterator iterator = list.iterator();
				do {
					if (!iterator.hasNext()) {
						break;
					}
					// 从缓存列表中检查是否存在uid为input参数的对象
					UserCache cache = (UserCache) iterator.next();
					String cacheUid = cache.getUserId().trim().replaceAll(lineBreak, "");
					if (cacheUid.equals(uid)) {    //遍历过程中发现匹配用户ID,则直接返回true
						return true;
					}
				} while (true);
			}
		} catch (Exception e) {
			this.writing = false;
			CrashUtils.printThrowableInfo(e);
		}
		return false;
	}

	/**
	 * Parses line by line: a "uid" line opens a record, later lines fill it in, and an
	 * "extraParams" line closes it and adds it to the list, so a block without that line is
	 * dropped. Lines starting with "Qk" (the QkBegin/QkEnd markers) and blank lines are skipped.
	 * Each value is the text after the first ":", e.g. "uid:42" gives "42". Returns null on empty
	 * content or on error.
	 */
	public List getCacheList() {
		Log.d(logTag, "gcl");
		List<UserCache> cacheList = null;
		UserCache cacheData = null;
		try {
			cacheList = new ArrayList<UserCache>();
			// Also overwrites the shared cacheContent field as a side effect.
			cacheContent = UserCacheUtils.getCacheContent(this.cacheFile);
			if (TextUtils.isEmpty(cacheContent)) {
				Log.d(logTag, "gcl return null");
				return null;
			}
			String[] lines = cacheContent.split("\n");
			int i = 0;
			int count = lines.length;
			while (i < count) {
				String line = lines[i];
				// 排除以‘Qk’开头的标记行
				if (!line.startsWith("Qk")) {
					if (line.startsWith("uid")) {
						cacheData = new UserCache();
						cacheData.setUserId(line
								.substring(line.indexOf(":") + 1,
										line.length()).trim()
								.replaceAll(lineBreak, ""));

					} else {
						if (line.startsWith("userName")) {
							if (cacheData != null)
								cacheData
										.setUserName(line
												.substring(
														line.indexOf(":") + 1,
														line.length()).trim()
												.replaceAll(lineBreak, ""));

						} else {
							if (line.startsWith("gameRoleID")) {
								if (cacheData != null)
									cacheData
											.setGameRoleId(line
													.substring(
															line.indexOf(":") + 1,
															line.length())
													.trim()
													.replaceAll(lineBreak, ""));
							} else {
								if (line.startsWith("gameRoleName")) {
									if (cacheData != null)
										cacheData
												.setGameRoleName(line
														.substring(
																line.indexOf(":") + 1,
																line.length())
														.trim()
														.replaceAll(lineBreak, ""));

								} else {
									if (line.startsWith("extraParams")) {
										if (cacheData != null){
											cacheData.setExtraParams(line
													.substring(
															line.indexOf(":") + 1,
															line.length())
													.trim()
													.replaceAll(lineBreak, ""));

											cacheList.add(cacheData);
											cacheData = null;
										}
									}
								}
							}
						}
					}
				}
				i++;
			}

		} catch (Exception e) {
			CrashUtils.printThrowableInfo(e);
			cacheList = null;
		}
		return cacheList;
	}

	/**
	 * overlap only matters when the uid is already cached; a call made while writing is true does
	 * nothing.
	 */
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
								// The existing text must be read before clearCacheFile truncates
								// the file, or the older records would be lost.
								cacheContent = UserCacheUtils.getCacheContent(cacheFile);   //取出文件中已有内容
								clearCacheFile(cacheFile);  //清空文件
								String record = getCacheString(userCache.getUserId(),
										userCache.getUserName(), userCache.getGameRoleId(),
										userCache.getGameRoleName(), userCache.getExtraParams());
								// If the file was empty, the content starts with a bare line
								// break, which the parser ignores.
								String content = cacheContent + lineBreak + record;
								writeCacheToInternal(content);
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
											// saveCacheList2Internal rewrites every record and,
											// through writeCacheToInternal, clears writing.
											saveCacheList2Internal(input);
											writing = false;
											return;
										}
									}
								}
								// The uid is already stored and overwriting was not asked for, or
								// no match was found, so only the guard is released.
								writing = false;
								return;
							}
						}
					} catch (Exception e) {
						writing = false;
						CrashUtils.printThrowableInfo(e);
					}
				}
			});
			return;
		} else {
			return;
		}
	}

	/**
	 * An empty list writes nothing and leaves the file untouched; otherwise each record is
	 * preceded by a line break, as in the append path.
	 */
	public void saveCacheList2Internal(List cacheList) {
		CalviFenLog.d(logTag, "=>scl2i");
		if (cacheList.size() > 0) {
			clearCacheFile(cacheFile);

			String content = "";
			Iterator iterator = cacheList.iterator();
			while (iterator.hasNext()) {
				UserCache cache = (UserCache)iterator.next();
				String record = getCacheString(cache.getUserId(), cache.getUserName(), cache.getGameRoleId(),
						cache.getGameRoleName(), cache.getExtraParams());
				content = content + lineBreak + record;
			}
			writeCacheToInternal(content);
		}
	}

	/**
	 * Opens the file in append mode, so callers truncate it first to make this ciphertext its sole
	 * content; writing is cleared on both success and failure.
	 */
	public final void writeCacheToInternal(String input) {
		try {
			Log.d(logTag, "=>wc2i cacheContent:\n" + input);
			File file = getCacheFile(cacheFile);
			FileOutputStream fileOutputStream = new FileOutputStream(file, true);
			fileOutputStream.write(CryptUtils.aesEncrypt(input, ParamsUtils.getAesKey()).getBytes(charset));
			fileOutputStream.close();
			writing = false;
		} catch (Exception e) {
			writing = false;
			CrashUtils.printThrowableInfo(e);
		}
	}

	/**
	 * A FileWriter without append truncates the file to zero length and does not create the
	 * folder; errors are only printed.
	 */
	public static void clearCacheFile(String filename) {
		try {
			CalviFenLog.d(logTag, "=>ccf");
			File dir = new File(cacheDir);
			File file = new File(dir, filename);
			FileWriter fileWriter = new FileWriter(file);
			BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
			bufferedWriter.write("");
			bufferedWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null arguments become the text "null" through concatenation and are read back as that
	 * string; uid "42" gives "QkBegin", "uid:42", "userName:null", ..., "QkEnd", each ending in
	 * CRLF.
	 */
	public static String getCacheString(String uid, String userName, String gameRoleId, String gameRoleName, String extraParams) {
		String record = "uid:" + uid;
		userName = "userName:" + userName;
		gameRoleId = "gameRoleID:" + gameRoleId;
		gameRoleName = "gameRoleName:" + gameRoleName;
		extraParams = "extraParams:" + extraParams;
		record = "QkBegin" + lineBreak + record + lineBreak + userName + lineBreak +
				gameRoleId + lineBreak + gameRoleName + lineBreak + extraParams + lineBreak +
				"QkEnd" + lineBreak;
		return record;
	}
	//读取切换标志
	public final String getCacheFlag() {
		// Returns "0" when the file is empty or lacks the key prefix, otherwise the text after the
		// first ":", e.g. "switchToQkGame:1" gives "1"; returns null on error.
		Log.d(logTag, "gcf");
		try {

			String cacheString = "0";
			String content = getCacheContent(this.flagFile);
			if (TextUtils.isEmpty(content)) {
				Log.d(logTag, "gcf return null");
				return "0";
			} else {
				if (content.startsWith(SWITCH_TO_QK_GAME)) {
					String value = content.substring(
							content.indexOf(":") + 1, content.length());
					Log.d(logTag, "gcf value:" + value);
					return value;
				}
				return cacheString;
			}
		} catch (Exception e) {
			CrashUtils.printThrowableInfo(e);
		}
		return null;
	}

	public final void setSwitchFlagToInternal(String value) {
		try {
			String flag = SWITCH_TO_QK_GAME + ":" + value;
			Log.d(logTag, "=>ssf2i value:" + flag);
			// Truncates the flag file first, because the write below appends.
			clearCacheFile(this.flagFile);
			File file = getCacheFile(this.flagFile);
			FileOutputStream fileOutputStream = new FileOutputStream(file, true);
			fileOutputStream.write(CryptUtils.aesEncrypt(flag, ParamsUtils.getAesKey()).getBytes(charset));
			fileOutputStream.close();
		} catch (Exception e) {
			CrashUtils.printThrowableInfo(e);
		}
	}
}
