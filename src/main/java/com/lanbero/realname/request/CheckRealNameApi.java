/*
 * Describes the real-name check request sent to the user center server, using the UrlConst check
 * path; the uniqueId is read once from the stored userinfo object when the instance is built.
 */
package com.lanbero.realname.request;

import com.lanbero.gamesdk.common.beans.UserInfo;
import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;
import com.lanbero.gamesdk.common.utils.Utils;

/*
*
* 检测用户实名信息
* */
public class CheckRealNameApi implements IRequestServer, IRequestApi {
    private String uniqueId;

    public CheckRealNameApi() {
        UserInfo userInfo = Utils.getObjectByKey("userinfo", UserInfo.class);
        // Falls back to an empty string, not null, when no user info has been saved.
        uniqueId = userInfo != null ? userInfo.uniqueId : "";
    }

    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getUserCenterServer().getHost();
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_USERCENTER_CHECK_NAME;
    }
}
