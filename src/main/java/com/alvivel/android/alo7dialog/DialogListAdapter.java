/*
 * Binds a list of DialogVO items to rows, each with a round icon, a main text and a sub text.
 * Icons are loaded through the RequestManager handed in by the caller. The list is held untyped,
 * and each element is cast to DialogVO when its row is bound.
 */
package com.alvivel.android.alo7dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import imageload.ImageRequestOptions;
import dialog.DialogVO;

public class DialogListAdapter extends RecyclerView.Adapter {
    /**
     * May be null, in which case getItemCount reports 0 and nothing is bound.
     */
    protected List items;
    private final RequestManager requestManager;

    class ItemViewHolder extends RecyclerView.ViewHolder {

        CircleImageView leftIcon;
        TextView mainText, subText;

        public ItemViewHolder(View view) {
            super(view);
            leftIcon = view.findViewById(R.id.left_icon);
            mainText = view.findViewById(R.id.main_text);
            subText = view.findViewById(R.id.sub_text);
        }

        public void bind(DialogVO dialogVO) {
            // The default icon serves as both placeholder and error image, so a row shows it while
            // the image loads and whenever loading fails.
            requestManager.load(dialogVO.getIcon())
                    .apply(new ImageRequestOptions()
                            .placeholder(dialogVO.getDefaultIconRes())
                            .error(dialogVO.getDefaultIconRes())
                    ).into(leftIcon);
            // The main text line collapses when it is null or empty. The sub text is always set
            // and its visibility is never changed.
            if (dialogVO.getMainText() == null || dialogVO.getMainText().length() <= 0) {
                mainText.setVisibility(View.GONE);
            } else {
                mainText.setVisibility(View.VISIBLE);
                mainText.setText(dialogVO.getMainText());
            }
            subText.setText(dialogVO.getSubText());
        }
    }

    public DialogListAdapter(List items, RequestManager requestManager) {
        this.items = items;
        this.requestManager = requestManager;
    }

    public void bindItem(ItemViewHolder holder, int position) {
        holder.bind((DialogVO) items.get(position));
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is not attached here, because RecyclerView attaches it itself once the view is
        // bound.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (items == null || items.size() == 0) {
            return 0;
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        bindItem(itemViewHolder, position);
    }
}
