/*
 * Subclasses JPush's JCommonService unchanged, adding only an empty public constructor.
 */
package com.bellavan.medic.familycare.servise;

import cn.jpush.android.service.JCommonService;

/**
 * 极光推送 服务
 */
public class PushService extends  JCommonService {
    public PushService() {
    }
}
