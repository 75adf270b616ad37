/*
 * Gives subclasses a shared footer: setLoadMoreView picks the footer layout and listener,
 * createFooterHolder inflates that layout, and bindFooterHolder, called when the footer is bound,
 * asks the listener for the next page.
 */
package app.gamekey.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter with a load-more footer: showing the footer asks the listener for more items.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public int loadMoreLayout;
    public LoadMoreListener loadMoreListener;

    public BaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Must run before a footer holder is created; until then loadMoreLayout is 0, which names no
     * layout.
     */
    public void setLoadMoreView(int layoutRes, LoadMoreListener listener) {
        this.loadMoreLayout = layoutRes;
        this.loadMoreListener = listener;
    }

    public RecyclerView.ViewHolder createFooterHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(loadMoreLayout, parent, false);
        // An anonymous holder is enough because the footer has no child views to look up.
        return new RecyclerView.ViewHolder(view) {};
    }

    public void bindFooterHolder() {
        // Every bind of the footer calls the listener, so scrolling the footer out and back in can
        // request more than once.
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
