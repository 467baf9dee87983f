// Stand-in for the WeChat SDK (not the SDK itself): what the app's WeChat result screen
// implements so that IWXAPI.handleIntent can hand it WeChat's answer.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

	/**
	 * The SDK's handler also declares onReq(BaseReq).
	 */
	void onResp(BaseResp resp);
}
