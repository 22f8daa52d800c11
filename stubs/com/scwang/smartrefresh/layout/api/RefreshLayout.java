/*
 * Stand-in for com.scwang.smartrefresh.layout.api.RefreshLayout of SmartRefreshLayout 1.x (not served
 * by the registry): the type the app's OnRefreshListener receives; SmartRefreshLayout implements it.
 */
package com.scwang.smartrefresh.layout.api;

/**
 * Declares no methods here, unlike SmartRefreshLayout's interface, which declares finishRefresh()
 * and more.
 */
public interface RefreshLayout {
}
