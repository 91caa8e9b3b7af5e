/*
 * Turns a media item into a web-page share model: a localized title containing the item name,
 * fixed localized body text, the item's sharing URL tagged with the share source, and its cover as
 * the image. createShareModel only delegates to buildShareModel, so both give the same result.
 */
package com.alvivel.android.student.util

import android.content.Context
import com.alvivel.android.alo7share.model.CommonModel
import com.alvivel.android.alo7share.model.ShareModel
import com.alvivel.android.library.model.ShareSource
import com.alvivel.android.student.model.MediaItem
import com.anyang.android.student.R
import com.google.common.collect.Lists

abstract class MediaShare {
    companion object{
        fun createShareModel(context: Context, mediaItem: MediaItem, shareSource: String): ShareModel =
            buildShareModel(context, mediaItem, shareSource)

        fun buildShareModel(context: Context, mediaItem: MediaItem, shareSource: String): ShareModel {
            val title: String = context.getString(R.string.default_item_share_title, mediaItem.name)
            val text: String = context.getString(R.string.default_item_share_content)
            // The result may be null and is passed to setUrl without a null check.
            val url: String? = ShareSource.appendSource(mediaItem.sharingUrl, shareSource)
            val imageUrl = mediaItem.cover
            // The channel list is fixed at the three names below, whatever the item.
            val shareModel: ShareModel = ShareModel.ShareModelBuilder()
                    .setCommonModel(CommonModel.CommonWebPageBuilder()
                            .setChannels(Lists.newArrayList("wechatMoment", "wechatSession", "qq"))
                            .setTitle(title)
                            .setText(text)
                            .setUrl(url)
                            .setImageUrl(imageUrl)
                            .build())
                    .build()

            return shareModel
        }
    }
}
