/*
 * Describes the real-name verification request: the user center server supplies the host and
 * PATH_USERCENTER_IDCARD_VERIF the path; unlike CheckRealNameApi it carries no fields.
 */
package com.lanbero.realname.request;

import com.lanbero.gamesdk.common.network.config.IRequestApi;
import com.lanbero.gamesdk.common.network.config.IRequestServer;
import com.lanbero.gamesdk.common.request.RequestServerManager;

/*
*
* 实名认证接口
* */
public class VerificationApi implements IRequestServer, IRequestApi {
    @Override
    public String getHost() {
        return RequestServerManager.getInstance().getUserCenterServer().getHost();
    }

    @Override
    public String getApi() {
        return UrlConst.PATH_USERCENTER_IDCARD_VERIF;
    }
}
