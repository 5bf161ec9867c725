package com.wellano.chat.carfriend_bus.book.bean;

import java.util.List;

/**
 * 查询虚拟时段列表 实体类
 * 
 */

public class XLXXBean {
	public String YyXss;// 预约学时费
	public String SyXss;// 实际学时费
	public String ZfXss;// 总费用
	public String SfXsJl;// 是否需要绑定教练
	public String XYYE;// 当前余额
	/**
	 * Null until assigned; check before iterating.
	 */
	public List<XlkemuBean> YyLxList; // 链表

}
