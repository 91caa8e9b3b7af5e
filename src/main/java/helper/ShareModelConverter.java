/*
 * Builds a ShareModel out of CommShareData for the share library. convert first checks the data as
 * a whole, then looks at each of the three channel blocks and, for each valid one, builds a model
 * of its own and records its name in covered. If the common part is valid, it becomes one
 * CommonModel for the listed channels that no block covered. toCommonModel picks that model's
 * builder by the data's type, and the other helpers copy each block's fields into the library
 * builders.
 */
package helper;

import com.alvivel.android.alo7share.model.CommonModel;
import com.alvivel.android.alo7share.model.QQModel;
import com.alvivel.android.alo7share.model.ShareModel;
import com.alvivel.android.alo7share.model.WechatModel;
import com.alvivel.android.alo7share.model.WechatMomentModel;
import com.alvivel.android.library.model.share.ChannelQQ;
import com.alvivel.android.library.model.share.ChannelWeChatMoment;
import com.alvivel.android.library.model.share.ChannelWeChatSession;
import com.alvivel.android.library.model.share.CommShareData;
import com.alvivel.android.library.model.share.ShareChannelData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Turns configured share data into a {@link ShareModel}: a model per channel with its own data,
 * and a common model for the other listed channels.
 */
public final class ShareModelConverter {

    /**
     * The known channel names. Names in the data's list that are not here are dropped, and a null
     * or empty list stands for all three.
     */
    private static final List<String> ALL_CHANNELS = Arrays.asList("wechatSession", "wechatMoment", "qq");

    private ShareModelConverter() {
    }

    /**
     * Null when nothing in the data can be shared.
     */
    public static ShareModel convert(CommShareData data) {
        // One guard for the whole data, so a caller gets null instead of a model with nothing in
        // it.
        if (data == null || !data.isValidForShare()) {
            return null;
        }
        ShareModel.ShareModelBuilder builder = new ShareModel.ShareModelBuilder();
        ShareChannelData channelData = data.getChannelData();
        // The channels that already got a model of their own, so the common model never targets
        // them as well.
        List<String> covered = new ArrayList<>();
        if (channelData != null) {
            ChannelWeChatSession session = channelData.getWechatSession();
            if (session != null && session.isValidForShare()) {
                builder.setWechatModel(toWechatModel(session));
                covered.add("wechatSession");
            }
            ChannelWeChatMoment moment = channelData.getWechatMoment();
            if (moment != null && moment.isValidForShare()) {
                builder.setWechatMoment(toWechatMomentModel(moment));
                covered.add("wechatMoment");
            }
            ChannelQQ qq = channelData.getQq();
            if (qq != null && qq.isValidForShare()) {
                builder.setQqModel(toQQModel(qq));
                covered.add("qq");
            }
        }
        // Example: with the session block valid and a listed ["qq", "weibo", "wechatSession"],
        // "weibo" is unknown and "wechatSession" is covered, so channels becomes ["qq"].
        if (data.isCommonValid()) {
            List<String> listed = data.getChannels() == null || data.getChannels().isEmpty()
                    ? ALL_CHANNELS : data.getChannels();
            List<String> channels = new ArrayList<>();
            for (String channel : listed) {
                if (ALL_CHANNELS.contains(channel) && !covered.contains(channel)) {
                    channels.add(channel);
                }
            }
            // When every listed channel is covered or unknown, no common model is set at all, not
            // even one with an empty channel list.
            if (!channels.isEmpty()) {
                builder.setCommonModel(toCommonModel(data, channels));
            }
        }
        return builder.build();
    }

    private static WechatModel toWechatModel(ChannelWeChatSession channel) {
        return new WechatModel.WechatTypeBuilder(channel.getType())
                .setTitle(channel.getTitle())
                .setText(channel.getText())
                .setImageUrl(channel.getImageUrl())
                .setUrl(channel.getUrl())
                .setWxUserName(channel.getWxUserName())
                .setWxPath(channel.getWxPath())
                .setWxMiniProgramType(channel.getWxMiniProgramType())
                .build();
    }

    private static WechatMomentModel toWechatMomentModel(ChannelWeChatMoment channel) {
        return new WechatMomentModel.WechatMomentTypeBuilder(channel.getType())
                .setTitle(channel.getTitle())
                .setText(channel.getText())
                .setImageUrl(channel.getImageUrl())
                .setUrl(channel.getUrl())
                .build();
    }

    /**
     * The QQ builder takes the block's url as its title url.
     */
    private static QQModel toQQModel(ChannelQQ channel) {
        return new QQModel.QQTypeBuilder(channel.getType())
                .setTitle(channel.getTitle())
                .setText(channel.getText())
                .setImageUrl(channel.getImageUrl())
                .setTitleUrl(channel.getUrl())
                .build();
    }

    /**
     * The type is compared ignoring case, so "IMAGE" and "image" give the same builder. Any other
     * type, null included, falls through to the web page builder at the end.
     */
    private static CommonModel toCommonModel(CommShareData data, List<String> channels) {
        String type = data.getType();
        if ("wxMiniApp".equalsIgnoreCase(type)) {
            return new CommonModel.CommonWechatMiniProgramBuilder()
                    .setChannels(channels)
                    .setTitle(data.getTitle())
                    .setText(data.getText())
                    .setImageUrl(data.getImageUrl())
                    .setUrl(data.getUrl())
                    .setWxUserName(data.getWxUserName())
                    .setWxPath(data.getWxPath())
                    .setWxMiniProgramType(data.getWxMiniProgramType())
                    .build();
        }
        // The image model gets only the title and image url, and the text model below only the
        // title and text. Other fields of the data are left out for these types.
        if ("image".equalsIgnoreCase(type)) {
            return new CommonModel.CommonImageBuilder()
                    .setChannels(channels)
                    .setTitle(data.getTitle())
                    .setImageUrl(data.getImageUrl())
                    .build();
        }
        if ("text".equalsIgnoreCase(type)) {
            return new CommonModel.CommonTextBuilder()
                    .setChannels(channels)
                    .setTitle(data.getTitle())
                    .setText(data.getText())
                    .build();
        }
        return new CommonModel.CommonWebPageBuilder()
                .setChannels(channels)
                .setTitle(data.getTitle())
                .setText(data.getText())
                .setImageUrl(data.getImageUrl())
                .setUrl(data.getUrl())
                .build();
    }
}
