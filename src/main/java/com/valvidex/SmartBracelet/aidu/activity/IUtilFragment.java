package com.valvidex.SmartBracelet.aidu.activity;

import android.view.View;

/**
 * 操作的标准实现
 */
public interface IUtilFragment {
	/**
	 * 初始化控件
	 */
	public void getViewID();

	/**
	 * 设置控件的事件监听
	 */
	public void setViewListener();

	/**
	 * 处理业务逻辑
	 */
	public void init();

	/**
	 * 加载数据
	 */
	public void loadData();

	/**
	 * 点击左上
	 */
	public void displayLeft(View view);

	/**
	 * 点击右上
	 */
	public void displayRight(View view);
}
