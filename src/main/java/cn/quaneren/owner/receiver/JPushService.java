/*
 * Empty subclass of JCommonService; it adds no behavior of its own.
 */
package cn.quaneren.owner.receiver;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
}
