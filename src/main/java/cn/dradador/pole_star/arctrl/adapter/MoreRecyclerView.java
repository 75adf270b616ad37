/*
 * A RecyclerView whose setAdapterWithProgress is a plain alias for setAdapter.
 */
package cn.dradador.pole_star.arctrl.adapter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * List whose adapter shows a load-more footer (see app.gamekey.adapter.BaseAdapter).
 */
public class MoreRecyclerView extends RecyclerView {

    public MoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapterWithProgress(Adapter adapter) {
        setAdapter(adapter);
    }
}
