package com.alvivel.android.alo7share;

import android.app.Dialog;
import android.content.Context;

import com.alvivel.android.alo7share.model.ShareModel;

/**
 * A share panel of the caller's own: builds the dialog the user picks a channel in.
 */
public interface Panel {

    /**
     * The dialog to show, or null to show nothing.
     */
    Dialog buildDialog(Params dialogParams);

    /**
     * What a panel works with: a context, the chain to share through and the model to share.
     */
    final class Params {

        public final Context context;
        public final ShareInterceptor.Chain chain;
        public final ShareModel shareModel;

        public Params(Context context, ShareInterceptor.Chain chain, ShareModel shareModel) {
            this.context = context;
            this.chain = chain;
            this.shareModel = shareModel;
        }
    }
}
