package com.velvilio.crm.wxapi;

import io.dcloud.share.mm.AbsWXCallbackActivity;

/**
 * 微信登录分享的回调入口
 */
public class WXEntryActivity extends AbsWXCallbackActivity {

}
