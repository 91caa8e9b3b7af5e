/*
 * Shows a library book's cover and name in a list row; the views are looked up once in the
 * constructor and filled on each bindBook call.
 */
package app.student.viewholder;

import android.view.View;
import android.widget.TextView;

import com.alvivel.android.library.view.CornerImageView;
import com.alvivel.android.library.view.recyclerview.BaseItemViewHolder;
import com.alvivel.android.student.model.LibraryBook;
import com.anyang.android.student.R;

import com.alvivel.android.student.util.ImageLoader;

public class LibraryBookHolder extends BaseItemViewHolder {

    private CornerImageView cover;
    private TextView bookName;

    public LibraryBookHolder(View itemView) {
        super(itemView);
        cover = itemView.findViewById(R.id.iv_cover);
        bookName = itemView.findViewById(R.id.tv_book_name);
    }

    @Override
    public void bindData(Object data) {
        bindBook((LibraryBook) data);
    }

    public void bindBook(LibraryBook book) {
        // The cover loads through the app ImageLoader with the shared album placeholder and no
        // transition animation. A recycled row shows the placeholder until the new image arrives.
        ImageLoader.fromView(itemView).load(book.getCover()).placeholder(com.alvivel.android.library.R.drawable.album_cover_holder).dontAnimate().into(cover);
        bookName.setText(book.getName());
    }
}
