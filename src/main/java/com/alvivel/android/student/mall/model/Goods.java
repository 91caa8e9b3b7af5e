/*
 * Holds one mall item: its own fields, its variants and its banner images, read through getters.
 * The two nested beans are Serializable with their own serialVersionUID, so they can be passed
 * along with the item. Only a variant's checked flag and an image's avatar decoration can be
 * changed afterwards; every other value keeps what the object was filled with.
 */
package com.alvivel.android.student.mall.model;

import com.alvivel.android.library.model.BaseJsonModel;

import java.io.Serializable;
import java.util.List;

/**
 * A mall item bought with gold: type 0 is a virtual accessory, type 1 actual goods. Its variants
 * (goodsInfos) carry their own price, stock and purchase limit.
 */
public class Goods extends BaseJsonModel {

    private static final long serialVersionUID = 1L;

    private String id;

    private String name;

    /**
     * Separate from each variant's own price in goodsInfos.
     */
    private int price;

    private String img;

    private String url;

    private int type;

    private String description;

    private String provider;

    private boolean own;

    private boolean goodsEnough;

    private boolean canBuyGoods;

    private List<GoodsInfosBean> goodsInfos;

    private List<ImagesBean> images;

    /**
     * Overrides getId from the base model, so code that works through the base gets this item's id
     * field.
     */
    @Override
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    /**
     * True only for type 1; type 0 and any other value count as not actual goods.
     */
    public boolean isActualGoods() {
        return type == 1;
    }

    public String getDescription() {
        return description;
    }

    public String getProvider() {
        return provider;
    }

    public boolean isOwn() {
        return own;
    }

    public boolean isGoodsEnough() {
        return goodsEnough;
    }

    public boolean isCanBuyGoods() {
        return canBuyGoods;
    }

    /**
     * Null when the field was never filled, so check it before iterating.
     */
    public List<GoodsInfosBean> getGoodsInfos() {
        return goodsInfos;
    }

    public List<ImagesBean> getImages() {
        return images;
    }

    /**
     * One variant of the goods; checked marks the variant picked on the detail page.
     */
    public static class GoodsInfosBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private int id;

        private String subName;

        private int price;

        private int amount;

        /**
         * limit and holdings are kept apart from amount, the stock; this class compares none of
         * them.
         */
        private int limit;

        private int holdings;

        /**
         * Nothing in this class keeps just one variant checked; setting one leaves the others as
         * they were.
         */
        private boolean checked;

        public int getId() {
            return id;
        }

        public String getSubName() {
            return subName;
        }

        public int getPrice() {
            return price;
        }

        public int getAmount() {
            return amount;
        }

        public int getLimit() {
            return limit;
        }

        public int getHoldings() {
            return holdings;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * A banner image of the goods: displayType 0 draws the avatar with the decoration on bgColor,
     * otherwise img is shown.
     */
    public static class ImagesBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private int displayType;

        private String bgColor;

        private String img;

        private String avatarDecoration;

        public int getDisplayType() {
            return displayType;
        }

        public String getBgColor() {
            return bgColor;
        }

        public String getImg() {
            return img;
        }

        public String getAvatarDecoration() {
            return avatarDecoration;
        }

        /**
         * The only setter on an image, letting the decoration be replaced after the object is
         * filled.
         */
        public void setAvatarDecoration(String avatarDecoration) {
            this.avatarDecoration = avatarDecoration;
        }
    }
}
