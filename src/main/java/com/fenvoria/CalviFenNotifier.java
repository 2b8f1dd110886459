/*
 * Holds one result notifier of each kind; the game registers them and the SDK fetches them. Each
 * setter wraps the game's notifier in the matching Impl and returns this, so setters can be
 * chained. Each getter returns that wrapper, or null for a kind that has not been set yet. The
 * logout notifier is the exception: it is created up front around a null inner notifier and has no
 * setter. The class also forwards the landscape and debug flags to AppConfig and reads the game
 * URL back from it.
 */
package com.fenvoria;

import com.fenvoria.notifier.ExitNotifier;
import com.fenvoria.notifier.InitNotifier;
import com.fenvoria.notifier.LoginNotifier;
import com.fenvoria.notifier.LogoutNotifier;
import com.fenvoria.notifier.PayNotifier;
import com.fenvoria.notifier.RealNameVerifyNotifier;
import com.fenvoria.notifier.impl.ExitNotifierImpl;
import com.fenvoria.notifier.impl.InitNotifierImpl;
import com.fenvoria.notifier.impl.LoginNotifierImpl;
import com.fenvoria.notifier.impl.LogoutNotifierImpl;
import com.fenvoria.notifier.impl.PayNotifierImpl;
import com.fenvoria.notifier.impl.RealNameVerifyNotifierImpl;
import com.fenvoria.utils.AppConfig;
import com.fenvoria.utils.CalviFenLog;

/**
 * 游戏注册的结果通知，每个通知都包在对应的Impl中。登出通知默认存在，保证登出时清除已登录用户
 */
public class CalviFenNotifier {
    /**
     * Created lazily on the first getInstance call, with no locking, and shared by every caller
     * after that.
     */
    private static CalviFenNotifier instance;

    private InitNotifier initNotifier = null;
    private LoginNotifier loginNotifier = null;
    /**
     * No setter can replace this, so this same wrapper is the one User.logout reports to every
     * time.
     */
    private LogoutNotifier logoutNotifier = new LogoutNotifierImpl(null);
    private PayNotifier payNotifier = null;
    private ExitNotifier exitNotifier = null;
    private RealNameVerifyNotifier realNameVerifyNotifier = null;

    public static CalviFenNotifier getInstance() {
        if (instance == null) {
            instance = new CalviFenNotifier();
        }
        return instance;
    }

    public CalviFenNotifier setInitNotifier(InitNotifier notifier) {
        // Calling a setter again replaces the earlier wrapper, and passing null still stores a
        // non-null wrapper, so after any setter call the getter no longer returns null. The same
        // pattern holds for the other setters below.
        this.initNotifier = new InitNotifierImpl(notifier);
        return this;
    }

    public CalviFenNotifier setLoginNotifier(LoginNotifier notifier) {
        this.loginNotifier = new LoginNotifierImpl(notifier);
        return this;
    }

    public CalviFenNotifier setPayNotifier(PayNotifier notifier) {
        this.payNotifier = new PayNotifierImpl(notifier);
        return this;
    }

    public CalviFenNotifier setExitNotifier(ExitNotifier notifier) {
        this.exitNotifier = new ExitNotifierImpl(notifier);
        return this;
    }

    public CalviFenNotifier setRealNameVerifyNotifier(RealNameVerifyNotifier notifier) {
        this.realNameVerifyNotifier = new RealNameVerifyNotifierImpl(notifier);
        return this;
    }

    public InitNotifier getInitNotifier() {
        // Returns null until setInitNotifier runs; FenvoRia.init and the default SDK adapter check
        // for this before calling.
        return initNotifier;
    }

    public LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    public LogoutNotifier getLogoutNotifier() {
        return logoutNotifier;
    }

    public PayNotifier getPayNotifier() {
        return payNotifier;
    }

    public ExitNotifier getExitNotifier() {
        return exitNotifier;
    }

    public RealNameVerifyNotifier getRealNameVerifyNotifier() {
        return realNameVerifyNotifier;
    }

    public void setIsLandScape(boolean isLandScape) {
        // AppConfig keeps the flag; nothing in this class stores it.
        AppConfig.getInstance().setLandscape(isLandScape);
    }

    public void setDebugMode(boolean debugMode) {
        AppConfig.getInstance().setDebugMode(debugMode);
        // Also sets the static log flag, so the log helper follows the same debug setting as
        // AppConfig.
        CalviFenLog.debug = debugMode;
    }

    /**
     * 游戏地址：WebUtil.SetURL 保存的地址，否则为 channel.json 的 gameUrl
     */
    public String getGameUrl() {
        return AppConfig.getInstance().getConfigValue("gameUrl");
    }
}
