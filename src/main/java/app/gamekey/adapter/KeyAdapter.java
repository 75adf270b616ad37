/*
 * Builds a selectable grid from keys, where each entry's position and id decide its row kind.
 * Holders are created per kind; key rows bind a name and screenshot plus three click handlers that
 * report through Callback. selectedPosition is the one piece of shared selection state: clicks
 * move it, addKey can set it from getSelectStatus, and removeItem and clearKeys keep it in step
 * with the list.
 */
package app.gamekey.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.dradador.pole_star.R;
import cn.dradador.pole_star.data.UserOperateKey;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of key layouts. Position 0 is the official layout; a later blank key (id 0) is the
 * "add" item (the view given by getViewById); a null key is the load-more footer; every other
 * key is a saved layout with its screenshot, name, edit and delete buttons.
 */
public class KeyAdapter extends BaseAdapter {
    public static final int TYPE_KEY = 1;
    public static final int TYPE_ADD = 2;
    public static final int TYPE_FOOTER = 3;

    public List<UserOperateKey> keys = new ArrayList<>();
    /**
     * -1 means nothing is selected; otherwise it is an index into keys, shifted by removeItem.
     */
    public int selectedPosition = -1;
    public Callback callback;
    /**
     * Null until getViewById runs; onCreateViewHolder wraps it for add rows, so that call must
     * come before such a row is created.
     */
    public View addView;

    public KeyAdapter(Context context, boolean handle) {
        super(context);
    }

    /**
     * The "add" item's view, inflated once.
     */
    public View getViewById(int layoutRes) {
        // Inflates anew on every call and replaces addView, so holders made earlier keep the old
        // view. With no parent given, the root's XML layout params are not applied.
        addView = LayoutInflater.from(context).inflate(layoutRes, null, false);
        return addView;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The add item has a single view, so an item change must not build a second holder.
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the footer; addKey accepts null for this.
        UserOperateKey key = keys.get(position);
        if (key == null) {
            return TYPE_FOOTER;
        }
        // Position 0 is always a key row even with id 0; keys [id 0, id 0, id 7, null] give types
        // 1, 2, 1, 3.
        return position != 0 && key.getId() == 0 ? TYPE_ADD : TYPE_KEY;
    }

    @Override
    public long getItemId(int position) {
        // The special rows get fixed negative ids: [official, add, id 7, footer] map to -2, -3, 7,
        // -1.
        UserOperateKey key = keys.get(position);
        if (key == null) {
            return -1;
        }
        if (position == 0) {
            return -2;
        }
        return key.getId() == 0 ? -3 : key.getId();
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer's look comes from setLoadMoreView, and the add row wraps addView instead of
        // inflating a layout.
        if (viewType == TYPE_FOOTER) {
            return createFooterHolder(parent);
        }
        if (viewType == TYPE_ADD) {
            return new RecyclerView.ViewHolder(addView) {};
        }
        return new KeyHolder(LayoutInflater.from(context).inflate(R.layout.item_gamekey, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer and add holders are plain ViewHolders; only the footer has a bind action, which
        // is the load-more request.
        if (!(holder instanceof KeyHolder)) {
            if (holder.getItemViewType() == TYPE_FOOTER) {
                bindFooterHolder();
            }
            return;
        }
        final KeyHolder keyHolder = (KeyHolder) holder;
        final UserOperateKey key = keys.get(position);
        // The official layout shows a fixed name and hides edit and delete; every other key shows
        // its own name.
        boolean official = position == 0;
        keyHolder.name.setText(official ? context.getString(R.string.gamekey_official) : key.getKeyMapName());
        keyHolder.edit.setVisibility(official ? View.GONE : View.VISIBLE);
        keyHolder.delete.setVisibility(official ? View.GONE : View.VISIBLE);
        // The path is b.s.v.storageDir(), then a handshankImage folder, then <id>.png; id 7 gives
        // .../handshankImage/7.png.
        File image = new File(b.s.v.storageDir() + File.separator + "handshankImage" + File.separator + key.getId() + ".png");
        // Position 0 always shows the default picture, even if a file exists for its id;
        // decodeFile runs on the main thread on every bind.
        if (!official && image.exists()) {
            keyHolder.image.setImageBitmap(BitmapFactory.decodeFile(image.getPath()));
        } else {
            keyHolder.image.setImageResource(R.drawable.gamekey_item_image);
        }
        // Holders are recycled, so each bind sets the selected state again from selectedPosition.
        keyHolder.itemView.setSelected(position == selectedPosition);
        keyHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current position is used, so a row that moved since it was bound
                // reports where it is now.
                int pos = keyHolder.getAdapterPosition();
                int old = selectedPosition;
                selectedPosition = pos;
                // The old row and the new row are both rebound, so only one row shows as selected;
                // old is -1 on the first click, and clicking the selected row notifies the same
                // position twice.
                if (old >= 0) {
                    notifyItemChanged(old);
                }
                notifyItemChanged(pos);
                if (callback != null) {
                    String type = key.getKeyMapType();
                    // The type is parsed only when it is non-empty and all digits: "3" gives 3,
                    // while null or "A1" gives 1.
                    callback.onKeyChanged(key.getKeyMapName(), !TextUtils.isEmpty(type) && TextUtils.isDigitsOnly(type) ? Integer.parseInt(type) : 1,
                            key.getId(), key.getUserDefinedKeyId(), pos);
                }
            }
        });
        keyHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onEditKeyRequested(key, keyHolder.getAdapterPosition());
                }
            }
        });
        keyHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onKeyDeleted(key, keyHolder.getAdapterPosition());
                }
            }
        });
    }

    public void addKey(UserOperateKey key) {
        keys.add(key);
        // Appends at the end; when several added keys have status 1, the last one becomes the
        // selection.
        if (key != null && key.getSelectStatus() == 1) {
            selectedPosition = keys.size() - 1;
        }
        notifyItemInserted(keys.size() - 1);
    }

    public void clearKeys() {
        keys.clear();
        // The selection is reset with the data, because an index into the old list no longer means
        // anything.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public UserOperateKey getSelectedKey() {
        // The bounds check covers a stale index. The result is null when nothing is selected, and
        // also when the selected entry is the null footer.
        if (selectedPosition >= 0 && selectedPosition < keys.size()) {
            return keys.get(selectedPosition);
        }
        return null;
    }

    public void updateKey(UserOperateKey key, int position) {
        // Replaces the entry in place; position must already be inside keys, or List.set throws.
        keys.set(position, key);
        notifyItemChanged(position);
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public void removeItem(int position) {
        keys.remove(position);
        // Keeps the selection on the same item: removing row 2 clears selection 2, moves selection
        // 5 to 4 and leaves selection 1 alone.
        if (selectedPosition == position) {
            selectedPosition = -1;
        } else if (selectedPosition > position) {
            selectedPosition--;
        }
        notifyItemRemoved(position);
    }

    public void addNewKey() {
        if (callback != null) {
            callback.onAddKeyRequested();
        }
    }

    public static class KeyHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;
        public TextView edit;
        public TextView delete;

        public KeyHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.key_image);
            name = itemView.findViewById(R.id.key_name);
            edit = itemView.findViewById(R.id.key_edit);
            delete = itemView.findViewById(R.id.key_delete);
        }
    }

    public interface Callback {
        /**
         * templateId receives the key's id and keyId its user-defined key id, in the order
         * onBindViewHolder passes them.
         */
        void onKeyChanged(String name, int type, int templateId, int keyId, int position);

        void onKeyDeleted(UserOperateKey key, int position);

        void onAddKeyRequested();

        void onEditKeyRequested(UserOperateKey key, int position);
    }
}
