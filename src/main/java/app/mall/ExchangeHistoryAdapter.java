/*
 * RecyclerView adapter for exchange records. Each row inflates ExchangeRecordItemBinding, and
 * binding goes through bindHistory to the holder's own bind. The ExchangeListener, whose callbacks
 * carry an order uuid and an int state, is handed to each holder when the holder is created.
 */
package app.mall;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.databinding.ExchangeRecordItemBinding;
import app.exchange.ui.ExchangeRecordViewHolder;

import com.alvivel.android.library.view.recyclerview.BaseAdapter;
import com.alvivel.android.student.mall.model.ExchangeHistory;

import java.util.List;

public class ExchangeHistoryAdapter extends BaseAdapter<ExchangeHistory, ExchangeRecordViewHolder> {

    private ExchangeListener listener;

    public ExchangeHistoryAdapter(List<ExchangeHistory> data) {
        super(data);
    }

    @Override
    public void bindViewHolder(ExchangeRecordViewHolder holder, ExchangeHistory item) {
        bindHistory(holder, item);
    }

    /**
     * Overridable hook between the adapter's bind callback and the holder.
     */
    public void bindHistory(ExchangeRecordViewHolder holder, ExchangeHistory item) {
        holder.bind(item);
    }

    @NonNull
    @Override
    public ExchangeRecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ExchangeRecordItemBinding binding = ExchangeRecordItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        // The listener is read here, when the holder is created, so setListener must run before
        // rows are created. Holders made earlier keep whatever listener was set then, possibly
        // null.
        return new ExchangeRecordViewHolder(binding, listener);
    }

    public void setListener(ExchangeListener listener) {
        this.listener = listener;
    }

    public interface ExchangeListener {

        void onRedeem(String orderUuid, int state);

        void onCancel(String orderUuid, int state);
    }
}
