/*
 * Resolves the base URL for each backend group the SDK talks to: user center, pay, platform,
 * AnitServer and voice. A process-wide singleton lazily creates one inner IRequestServer per
 * group. Each getHost reads AppSDK's config at call time, so a later change to serverHost or env
 * is seen by the next request. A non-null serverHost overrides every group; otherwise env picks
 * the test, production or dev constant. Path and body type fall through to the IRequestServer
 * defaults.
 */
package com.lanbero.gamesdk.common.request;

import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.network.model.BodyType;


public class RequestServerManager {

    /**
     * Lock object that guards only the first creation of the singleton.
     */
    private static final Object objectLock = new Object();
    private static RequestServerManager requestServerManager;
    private UserCenterServer userCenterServer = null;
    private PlatformServer platformServer = null;
    private PayServer payServer = null;
    private VoiceServer voiceServer = null;
    private AnitServer antiServer = null;
    
    private RequestServerManager() {}

    /**
     * Double-checked creation: the outer test skips the lock once the instance exists. The inner
     * test stops two threads that both saw null from each building an instance.
     */
    public static RequestServerManager getInstance() {
        if (requestServerManager == null) {
        	synchronized (objectLock) {
                if (requestServerManager == null) {
                    requestServerManager = new RequestServerManager();
                }
            }
        }
        return requestServerManager;
    }

    /**
     * Each group getter builds its server on the first call and returns that same object on later
     * calls. The object stores no host, since the host is computed on every getHost call.
     */
    public AnitServer getAntiServer() {
        if (antiServer == null) {
            antiServer = new AnitServer();
        }
        return antiServer;
    }
    public PayServer getPayServer() {
        if (payServer == null) {
            payServer = new PayServer();
        }
        return payServer;
    }
    public PlatformServer getPlatformServer() {
        if (platformServer == null) {
            platformServer = new PlatformServer();
        }
        return platformServer;
    }

    public UserCenterServer getUserCenterServer() {
        if (userCenterServer == null) {
            userCenterServer = new UserCenterServer();
        }
        return userCenterServer;
    }

    public VoiceServer getVoiceServer() {
        if (voiceServer == null) {
            voiceServer = new VoiceServer();
        }
        return voiceServer;
    }

    //测试环境域名
    public static final String HOST_UC_TEST = "https://ucenter-app-server-test.game-platform.example";
    /**
     * Test hosts are chosen when env is 1 and serverHost is null.
     */
    public static final String HOST_PAY_TEST = "https://pay-app-server-test.game-platform.example";
    public static final String HOST_PLATFORM_TEST = "https://platform-test.game-platform.example";
    public static final String HOST_ANTI_TEST = "https://anti-test.game-platform.example";

    public static final String HOST_VOICE_TEST = "https://speech-recognize-server-test.game-platform.example";

    //线上环境域名
    public static final String HOST_UC_PROD = "https://ucenter-app-server.game-platform.example";
    /**
     * Production hosts are chosen when env is 0 and serverHost is null.
     */
    public static final String HOST_PAY_PROD = "https://pay-app-server.game-platform.example";
    public static final String HOST_PLATFORM_PROD = "https://platform.game-platform.example";
    public static final String HOST_ANTI_PROD = "https://anti.game-platform.example";

    public static final String HOST_VOICE_PROD = "https://speech-recognize-server.game-platform.example";

    //开发环境域名
    public static final String HOST_UC_DEV = "https://ucenter-app-server-dev.game-platform.example";
    /**
     * Dev hosts are used for every env other than 0 and 1 when serverHost is null.
     */
    public static final String HOST_PAY_DEV = "https://pay-app-server-dev.game-platform.example";
    public static final String HOST_PLATFORM_DEV = "https://platform-dev.game-platform.example";
    public static final String HOST_ANTI_DEV = "https://anti-dev.game-platform.example";
    public static final String HOST_VOICE_DEV = "https://speech-recognize-server-dev.game-platform.example";

    /**
     * This is a non-static inner class, so instances come from the manager's getters, which supply
     * the enclosing RequestServerManager.
     */
    public class UserCenterServer implements IRequestServer{

        @Override
        public String getHost() {
            // Any non-null serverHost wins over env and is shared by all five groups, so one
            // custom host serves every API.
            if (AppSDK.getInstance().getAppSDKConfig().serverHost != null) {
                return AppSDK.getInstance().getAppSDKConfig().serverHost;
            }
            int env = AppSDK.getInstance().getAppSDKConfig().env;
            // An env of 1 selects test and 0 selects production; any other value falls to dev. For
            // example, env = 5 or env = -1 returns HOST_UC_DEV.
            if (env == 1) {
                return HOST_UC_TEST;
            } else if(env == 0) {
                return HOST_UC_PROD;
            } else {
                return HOST_UC_DEV;
            }
        }

        /**
         * Returns IRequestServer's default path unchanged; getType and the other four groups do
         * the same.
         */
        @Override
        public String getPath(){
            return IRequestServer.super.getPath();
        }

        @Override
        public BodyType getType(){
            return IRequestServer.super.getType();
        }
    }

    public class PayServer implements IRequestServer{

        @Override
        public String getHost() {
            // Follows the same order as UserCenterServer, with serverHost first and then env; only
            // the three constants differ.
            if (AppSDK.getInstance().getAppSDKConfig().serverHost != null) {
                return AppSDK.getInstance().getAppSDKConfig().serverHost;
            }
            // PayConfigApi takes its host from this group.
            int env = AppSDK.getInstance().getAppSDKConfig().env;
            if (env == 1) {
                return HOST_PAY_TEST;
            } else if(env == 0) {
                return HOST_PAY_PROD;
            } else {
                return HOST_PAY_DEV;
            }
        }

        @Override
        public String getPath(){
            return IRequestServer.super.getPath();
        }

        @Override
        public BodyType getType(){
            return IRequestServer.super.getType();
        }
    }

    public class PlatformServer implements IRequestServer{

        @Override
        public String getHost() {
            if (AppSDK.getInstance().getAppSDKConfig().serverHost != null) {
                return AppSDK.getInstance().getAppSDKConfig().serverHost;
            }
            // AliAuth, GameActiveApi, NoticeInfoApi and SwitchesApi all ask this group for their
            // host.
            int env = AppSDK.getInstance().getAppSDKConfig().env;
            if (env == 1) {
                return HOST_PLATFORM_TEST;
            } else if(env == 0) {
                return HOST_PLATFORM_PROD;
            } else {
                return HOST_PLATFORM_DEV;
            }
        }

        @Override
        public String getPath(){
            return IRequestServer.super.getPath();
        }

        @Override
        public BodyType getType(){
            return IRequestServer.super.getType();
        }
    }

    public class AnitServer implements IRequestServer{

        @Override
        public String getHost() {
            if (AppSDK.getInstance().getAppSDKConfig().serverHost != null) {
                return AppSDK.getInstance().getAppSDKConfig().serverHost;
            }
            int env = AppSDK.getInstance().getAppSDKConfig().env;
            if (env == 1) {
                return HOST_ANTI_TEST;
            } else if(env == 0) {
                return HOST_ANTI_PROD;
            } else {
                return HOST_ANTI_DEV;
            }
        }

        @Override
        public String getPath(){
            return IRequestServer.super.getPath();
        }

        @Override
        public BodyType getType(){
            return IRequestServer.super.getType();
        }
    }

    public class VoiceServer implements IRequestServer{

        @Override
        public String getHost() {
            if (AppSDK.getInstance().getAppSDKConfig().serverHost != null) {
                return AppSDK.getInstance().getAppSDKConfig().serverHost;
            }
            // RTCTokenApi takes its host from this group.
            int env = AppSDK.getInstance().getAppSDKConfig().env;
            if (env == 1) {
                return HOST_VOICE_TEST;
            } else if(env == 0) {
                return HOST_VOICE_PROD;
            } else {
                return HOST_VOICE_DEV;
            }
        }

        @Override
        public String getPath(){
            return IRequestServer.super.getPath();
        }

        @Override
        public BodyType getType(){
            return IRequestServer.super.getType();
        }
    }
}
