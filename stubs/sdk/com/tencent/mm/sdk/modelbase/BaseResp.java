// Stand-in for the WeChat SDK (not the SDK itself): WeChat's answer to a request, as
// IWXAPI.handleIntent hands it to IWXAPIEventHandler.onResp. errCode 0 = paid, -2 = cancelled.
package com.tencent.mm.sdk.modelbase;

/**
 * The SDK's BaseResp also carries errStr and transaction.
 */
public class BaseResp {

	public int errCode;
}
