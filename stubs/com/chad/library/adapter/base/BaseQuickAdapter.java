/*
 * Stand-in for com.chad.library.adapter.base.BaseQuickAdapter of BaseRecyclerViewAdapterHelper (not served
 * by the registry), written from the app's calls. Rows come from the very list the app passes in (the app
 * mutates it and calls notifyDataSetChanged or setNewData), convert(holder, item) fills each row, and the
 * adapter adds around them: header views (addHeaderView), an empty view shown while the list is empty
 * (setEmptyView), a load-more footer (setOnLoadMoreListener, setEnableLoadMore, setPreLoadNumber,
 * loadMoreComplete, loadMoreEnd), an up-fetch call near the top (setUpFetchEnable, setUpFetchListener),
 * and item and item-child clicks reported with data positions (header rows not counted).
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int ALPHAIN = 0x00000001;

    private static final int HEADER_VIEW = 0x10000111;
    private static final int LOADING_VIEW = 0x10000222;
    private static final int EMPTY_VIEW = 0x10000555;

    protected Context mContext;
    protected List<T> mData;
    private final int mLayoutResId;
    private LinearLayout mHeaderLayout;
    private FrameLayout mEmptyLayout;

    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;

    private RequestLoadMoreListener mRequestLoadMoreListener;
    private boolean mLoadMoreEnable;
    private boolean mLoading;
    private boolean mLoadMoreEnd;
    private int mPreLoadNumber = 1;

    private boolean mUpFetchEnable;
    private UpFetchListener mUpFetchListener;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    /** Shows this list (kept, not copied) and makes load-more ready again. */
    public void setNewData(@Nullable List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLoading = false;
        mLoadMoreEnd = false;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        int footers = getLoadMoreViewCount();
        mRequestLoadMoreListener = listener;
        if (footers != getLoadMoreViewCount()) {
            notifyDataSetChanged();
        }
    }

    public void setEnableLoadMore(boolean enable) {
        int footers = getLoadMoreViewCount();
        mLoadMoreEnable = enable;
        if (footers != getLoadMoreViewCount()) {
            notifyDataSetChanged();
        }
    }

    /** Load-more is asked for once a row this close to the end is shown. */
    public void setPreLoadNumber(int preLoadNumber) {
        mPreLoadNumber = preLoadNumber;
    }

    /** The page asked for has come: the next one may be asked for. */
    public void loadMoreComplete() {
        mLoading = false;
    }

    /** There is nothing more to load: the footer goes and no more pages are asked for. */
    public void loadMoreEnd() {
        // Here the footer row is removed. The library's loadMoreEnd() keeps the footer and shows
        // its end-of-data view, and removes it only for loadMoreEnd(true).
        mLoading = false;
        mLoadMoreEnd = true;
        notifyDataSetChanged();
    }

    public int addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = new LinearLayout(header.getContext());
            mHeaderLayout.setOrientation(LinearLayout.VERTICAL);
            mHeaderLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int index = mHeaderLayout.getChildCount();
        mHeaderLayout.addView(header);
        notifyDataSetChanged();
        return index;
    }

    /** The view shown, in place of rows, while the list is empty. */
    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            // Its layout params are set once: RecyclerView keeps the row's holder in them, so new ones
            // on a shown empty row (an empty list reloaded empty) would break the next layout.
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    lp != null ? lp.width : ViewGroup.LayoutParams.MATCH_PARENT,
                    lp != null ? lp.height : ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    /** Rows appear without an animation here. */
    public void openLoadAnimation(int animationType) {
    }

    public void setUpFetchEnable(boolean upFetch) {
        mUpFetchEnable = upFetch;
    }

    public void setUpFetchListener(UpFetchListener upFetchListener) {
        mUpFetchListener = upFetchListener;
    }

    @Override
    public int getItemCount() {
        // Headers stay above the empty view here. The library by default shows only the empty
        // view, and keeps the headers with it only after setHeaderAndEmpty(true).
        if (isEmptyViewShown()) {
            return getHeaderLayoutCount() + 1;
        }
        return getHeaderLayoutCount() + mData.size() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        if (isEmptyViewShown()) {
            return EMPTY_VIEW;
        }
        int dataPosition = position - headers;
        if (dataPosition < mData.size()) {
            return getDataItemViewType(dataPosition);
        }
        return LOADING_VIEW;
    }

    /** The view type of the data row at dataPosition. */
    protected int getDataItemViewType(int dataPosition) {
        return 0;
    }

    /** The layout inflated for data rows of this view type. */
    protected int getLayoutId(int viewType) {
        return mLayoutResId;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        final K holder;
        switch (viewType) {
            case HEADER_VIEW:
                holder = (K) new BaseViewHolder(mHeaderLayout);
                break;
            case EMPTY_VIEW:
                holder = (K) new BaseViewHolder(mEmptyLayout);
                break;
            case LOADING_VIEW:
                holder = (K) new BaseViewHolder(createLoadMoreView(parent));
                break;
            default:
                holder = (K) new BaseViewHolder(LayoutInflater.from(mContext).inflate(getLayoutId(viewType), parent, false));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, holder.getLayoutPosition() - getHeaderLayoutCount());
                        }
                    }
                });
                break;
        }
        holder.setAdapter(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        switch (holder.getItemViewType()) {
            case HEADER_VIEW:
            case EMPTY_VIEW:
                break;
            case LOADING_VIEW:
                autoLoadMore(position);
                break;
            default:
                autoUpFetch(position);
                autoLoadMore(position);
                convert(holder, mData.get(position - getHeaderLayoutCount()));
                break;
        }
    }

    void dispatchItemChildClick(View view, int layoutPosition) {
        if (mOnItemChildClickListener != null) {
            mOnItemChildClickListener.onItemChildClick(this, view, layoutPosition - getHeaderLayoutCount());
        }
    }

    private int getHeaderLayoutCount() {
        return mHeaderLayout != null && mHeaderLayout.getChildCount() > 0 ? 1 : 0;
    }

    private boolean isEmptyViewShown() {
        return mEmptyLayout != null && mEmptyLayout.getChildCount() > 0 && mData.isEmpty();
    }

    private int getLoadMoreViewCount() {
        if (mRequestLoadMoreListener == null || !mLoadMoreEnable || mLoadMoreEnd || mData.isEmpty()) {
            return 0;
        }
        return 1;
    }

    private View createLoadMoreView(ViewGroup parent) {
        // Here the footer is a plain text row with no states. The library's default footer is its
        // SimpleLoadMoreView, which shows a loading, failed or end view, and loadMoreComplete
        // refreshes that view.
        TextView view = new TextView(parent.getContext());
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setText("正在加载中...");
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private void autoLoadMore(int position) {
        if (getLoadMoreViewCount() == 0 || mLoading || position < getItemCount() - 1 - mPreLoadNumber) {
            return;
        }
        mLoading = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRequestLoadMoreListener != null) {
                    mRequestLoadMoreListener.onLoadMoreRequested();
                }
            }
        });
    }

    private void autoUpFetch(int position) {
        // Every bind of adapter position 0 or 1 posts another onUpFetch here. The library skips
        // the call while the app has marked a fetch running with setUpFetching(true), and this
        // class has no such flag.
        if (!mUpFetchEnable || mUpFetchListener == null || position > 1) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mUpFetchListener != null) {
                    mUpFetchListener.onUpFetch();
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface UpFetchListener {
        void onUpFetch();
    }
}
