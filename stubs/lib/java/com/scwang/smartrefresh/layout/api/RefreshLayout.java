/*
 * Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.api.RefreshLayout (not served by any
 * registry): the layout as the refresh listener sees it. Written for this app from its callers.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends a running refresh and brings the content back to its place. */
    RefreshLayout finishRefresh();
}
