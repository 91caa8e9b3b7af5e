// Part of the backend stand-in (StandInBackend): the gold mall (goods, exchanging them for gold,
// the exchange history, wearing a decoration), the gold record, spending gold at a vendor and the
// gold rewards, each computed from the seed data, the signed-in student and the request. Gold is
// kept on the student's row: an exchange or a spending takes it off and writes a gold record.
package backendstub;

import static backendstub.StandInBackend.bool;
import static backendstub.StandInBackend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import backendstub.StandInBackend.Call;
import backendstub.StandInBackend.Reply;

/**
 * Seed tables read here: mall_goods (type 0 virtual, 1 actual; each with goods_infos, the variants
 * with their price, stock "amount" and per-student "limit"), mall_orders (what a student exchanged:
 * a virtual order is an accessory valid until end_time), gold_records, vendors and gold_shares;
 * plus users for the gold and the worn decoration ("avatarBox").
 */
final class MallRoutes {

    private final StandInBackend backend;
    private int nextId = 1;

    MallRoutes(StandInBackend backend) {
        this.backend = backend;
    }

    void register() {
        backend.route("GET", "api/v1/mall/goods", true, this::goodsList);
        backend.route("GET", "api/v1/mall/goods/{type}/{goodsId}", true, this::goodsDetail);
        backend.route("POST", "api/v1/mall/orders/virtual", true,
                call -> order(call, call.intParam("goods_info_id", -1), 1, 0));
        backend.route("POST", "api/v1/mall/orders/actual", true,
                call -> order(call, call.intParam("goodsInfoId", -1), call.intParam("goodsAmount", 1), 1));
        backend.route("GET", "api/v1/mall/exchange_histories", true, this::exchangeHistories);
        backend.route("PUT", "api/v1/students/me/accessory", true, this::wear);
        backend.route("GET", "api/v1/students/me/gold/records", true, this::goldRecords);
        backend.route("POST", "api/v1/students/me/gold/consumptions", true, this::consume);
        backend.route("GET", "api/v1/vendors/{vendorId}", true, this::vendor);
        backend.route("GET", "api/v1/gold_shares/{shareId}", true, this::goldShare);
    }

    // ---- goods

    /** One page (from 1) of the goods of a type ("actual" or "virtual"), by position. */
    private Reply goodsList(Call call) {
        int type = "actual".equals(call.param("type")) ? 1 : 0;
        List<JsonObject> goods = backend.rows("mall_goods", g -> intOf(g, "type") == type);
        goods.sort(Comparator.comparingInt(g -> intOf(g, "position")));
        JsonArray answer = new JsonArray();
        for (JsonObject g : page(goods, call)) {
            answer.add(goods(g, call.userId));
        }
        return StandInBackend.ok(answer);
    }

    private Reply goodsDetail(Call call) {
        JsonObject g = backend.find("mall_goods", "id", call.param("goodsId"));
        int type = "actual".equals(call.param("type")) ? 1 : 0;
        if (g == null || intOf(g, "type") != type) {
            return StandInBackend.error(404, "store.invalid_goods", "No such goods");
        }
        return StandInBackend.ok(goods(g, call.userId));
    }

    /**
     * The goods as the app reads it: in stock when a variant has any left, owned when the student
     * wears or may wear an unexpired accessory of it, each variant with the student's holdings.
     */
    private JsonObject goods(JsonObject g, String userId) {
        JsonObject out = new JsonObject();
        for (String field : new String[] {"id", "name", "price", "img", "url", "type", "description", "provider"}) {
            if (g.has(field)) {
                out.add(field, g.get(field));
            }
        }
        boolean enough = false;
        JsonArray infos = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("goods_infos")) {
            JsonObject info = e.getAsJsonObject();
            enough |= intOf(info, "amount") > 0;
            JsonObject variant = new JsonObject();
            variant.add("id", info.get("id"));
            variant.add("subName", info.get("sub_name"));
            variant.add("price", info.get("price"));
            variant.add("amount", info.get("amount"));
            variant.addProperty("limit", intOf(info, "limit"));
            variant.addProperty("holdings", orders(userId, o -> str(info, "id").equals(str(o, "goods_info_id"))).size());
            infos.add(variant);
        }
        out.add("goodsInfos", infos);
        out.addProperty("goodsEnough", enough);
        out.addProperty("canBuyGoods", !g.has("on_sale") || bool(g, "on_sale"));
        out.addProperty("own", intOf(g, "type") == 0
                && !orders(userId, o -> str(g, "id").equals(str(o, "goods_id")) && !expired(o)).isEmpty());
        out.add("images", g.has("images") ? g.get("images") : new JsonArray());
        return out;
    }

    /**
     * Exchanges gold for a variant: refused when the variant is gone (store.lack_of_goods), the
     * student already holds the limit (store.number_beyond_limit) or has too little gold
     * (gold.not_enough_gold). Takes the price off the student's gold, the variant's stock down and
     * answers the accessory (a virtual order) or an empty one (actual goods).
     */
    private Reply order(Call call, int infoId, int count, int type) {
        JsonObject goods = null;
        JsonObject info = null;
        for (JsonObject g : backend.rows("mall_goods", g -> intOf(g, "type") == type)) {
            for (JsonElement e : g.getAsJsonArray("goods_infos")) {
                if (intOf(e.getAsJsonObject(), "id") == infoId) {
                    goods = g;
                    info = e.getAsJsonObject();
                }
            }
        }
        if (info == null || count <= 0) {
            return StandInBackend.error(404, "store.invalid_goods", "No such goods");
        }
        String infoKey = str(info, "id");
        int limit = intOf(info, "limit");
        if (intOf(info, "amount") < count) {
            return StandInBackend.error(403, "store.lack_of_goods", "Out of stock");
        }
        if (limit > 0 && orders(call.userId, o -> infoKey.equals(str(o, "goods_info_id"))).size() + count > limit) {
            return StandInBackend.error(403, "store.number_beyond_limit", "Limit reached");
        }
        int cost = intOf(info, "price") * count;
        JsonObject user = backend.find("users", "id", call.userId);
        if (intOf(user, "gold") < cost) {
            return StandInBackend.error(422, "gold.not_enough_gold", "Not enough gold");
        }
        info.addProperty("amount", intOf(info, "amount") - count);
        addGold(user, -cost, "exchange", "Exchanged " + str(goods, "name"), null);
        OffsetDateTime now = OffsetDateTime.now();
        JsonObject order = new JsonObject();
        order.addProperty("id", "o" + nextId++);
        order.addProperty("user_id", call.userId);
        order.add("goods_id", goods.get("id"));
        order.addProperty("goods_info_id", infoKey);
        order.addProperty("type", type);
        order.addProperty("customer_time", now.toString());
        if (type == 0) {
            order.addProperty("end_time", now.plusDays(intOf(goods, "valid_days")).toString());
        }
        backend.table("mall_orders").add(order);
        JsonObject accessory = new JsonObject();
        if (type == 0) {
            accessory.add("accessoryId", order.get("id"));
            accessory.add("url", goods.get("url"));
        }
        return StandInBackend.ok(accessory);
    }

    // ---- exchange history and decorations

    /** One page (from 1) of the student's orders of a type, newest first. */
    private Reply exchangeHistories(Call call) {
        int type = "actual".equals(call.param("type")) ? 1 : 0;
        List<JsonObject> orders = orders(call.userId, o -> intOf(o, "type") == type);
        orders.sort(Comparator.comparing((JsonObject o) -> time(o, "customer_time")).reversed());
        JsonObject user = backend.find("users", "id", call.userId);
        JsonArray answer = new JsonArray();
        for (JsonObject o : page(orders, call)) {
            JsonObject goods = backend.find("mall_goods", "id", str(o, "goods_id"));
            JsonObject history = new JsonObject();
            history.add("accessoryId", o.get("id"));
            history.add("name", goods.get("name"));
            history.add("subName", info(goods, str(o, "goods_info_id")).get("sub_name"));
            history.add("bgImg", goods.get("img"));
            history.add("url", goods.get("url"));
            history.addProperty("type", type);
            history.add("customerTime", o.get("customer_time"));
            if (type == 0) {
                history.add("endTime", o.get("end_time"));
                history.addProperty("expired", expired(o));
                history.addProperty("using", str(o, "id").equals(str(user, "accessory_id")));
            }
            answer.add(history);
        }
        return StandInBackend.ok(answer);
    }

    /**
     * Puts the student's accessory on, or takes it off when it is the one worn; an expired
     * accessory is refused (store.accessory_expired).
     */
    private Reply wear(Call call) {
        String id = call.param("accessory_id");
        List<JsonObject> mine = orders(call.userId, o -> intOf(o, "type") == 0 && str(o, "id").equals(id));
        if (mine.isEmpty()) {
            return StandInBackend.error(404, "store.invalid_accessory", "No such accessory");
        }
        JsonObject user = backend.find("users", "id", call.userId);
        if (id.equals(str(user, "accessory_id"))) {
            user.remove("accessory_id");
            user.addProperty("avatarBox", "");
        } else if (expired(mine.get(0))) {
            return StandInBackend.error(403, "store.accessory_expired", "The decoration has expired");
        } else {
            user.addProperty("accessory_id", id);
            user.add("avatarBox", backend.find("mall_goods", "id", str(mine.get(0), "goods_id")).get("url"));
        }
        return new Reply(204, null);
    }

    // ---- gold

    /** One page (from 1) of the student's gold changes, newest first; type filters by reason. */
    private Reply goldRecords(Call call) {
        String type = call.param("type");
        List<JsonObject> records = backend.rows("gold_records", r -> call.userId.equals(str(r, "user_id"))
                && (type == null || type.equals(str(r, "reason"))));
        records.sort(Comparator.comparing((JsonObject r) -> time(r, "created_at")).reversed());
        JsonArray answer = new JsonArray();
        for (JsonObject r : page(records, call)) {
            JsonObject record = new JsonObject();
            record.add("id", r.get("id"));
            record.add("changedAmount", r.get("changed_amount"));
            record.add("leftAmount", r.get("left_amount"));
            record.add("reason", r.get("reason"));
            record.add("reasonDescription", r.get("reason_description"));
            record.add("createdAt", r.get("created_at"));
            if (r.has("vendor_id")) {
                JsonObject vendor = backend.find("vendors", "id", str(r, "vendor_id"));
                JsonObject additional = new JsonObject();
                additional.add("vendorId", r.get("vendor_id"));
                additional.add("vendorName", vendor.get("name"));
                record.add("additionalInfos", additional);
            }
            answer.add(record);
        }
        return StandInBackend.ok(answer);
    }

    /**
     * Spends gold at a vendor: refused for an unknown vendor (gold.invalid_vendor_id), a count
     * outside 1..10000 (gold.invalid_count) or beyond the student's gold (gold.not_enough_gold).
     */
    private Reply consume(Call call) {
        JsonObject vendor = backend.find("vendors", "id", call.param("code"));
        if (vendor == null) {
            return StandInBackend.error(404, "gold.invalid_vendor_id", "No such vendor");
        }
        int count = call.intParam("count", 0);
        if (count <= 0 || count > 10000) {
            return StandInBackend.error(422, "gold.invalid_count", "Spend 1 to 10000 gold");
        }
        JsonObject user = backend.find("users", "id", call.userId);
        if (intOf(user, "gold") < count) {
            return StandInBackend.error(422, "gold.not_enough_gold", "Not enough gold");
        }
        addGold(user, -count, "consume", "Spent at " + str(vendor, "name"), str(vendor, "id"));
        return new Reply(204, null);
    }

    private Reply vendor(Call call) {
        JsonObject vendor = backend.find("vendors", "id", call.param("vendorId"));
        if (vendor == null) {
            return StandInBackend.error(404, "gold.invalid_vendor_id", "No such vendor");
        }
        JsonObject data = new JsonObject();
        data.add("id", vendor.get("id"));
        data.add("name", vendor.get("name"));
        return StandInBackend.ok(StandInBackend.wrap(data));
    }

    /** A gold reward of the student's, as its share: the action, its text and the reward. */
    private Reply goldShare(Call call) {
        JsonObject share = backend.find("gold_shares", "id", call.param("shareId"));
        if (share == null || !call.userId.equals(str(share, "user_id"))) {
            return StandInBackend.error(404, "gold.invalid_share", "No such reward");
        }
        JsonObject payload = new JsonObject();
        payload.add("gold", share.get("gold"));
        payload.add("exerciseNum", share.get("exercise_num"));
        payload.add("scene", share.get("scene"));
        JsonObject answer = new JsonObject();
        answer.add("actionId", share.get("action_id"));
        answer.add("text", share.get("text"));
        answer.addProperty("shareSwitch", bool(share, "share_switch"));
        answer.add("payload", payload);
        return StandInBackend.ok(answer);
    }

    /** Changes the student's gold and writes the change into the gold record. */
    private void addGold(JsonObject user, int change, String reason, String description, String vendorId) {
        int left = intOf(user, "gold") + change;
        user.addProperty("gold", left);
        JsonObject record = new JsonObject();
        record.addProperty("id", "g" + nextId++);
        record.add("user_id", user.get("id"));
        record.addProperty("changed_amount", change);
        record.addProperty("left_amount", left);
        record.addProperty("reason", reason);
        record.addProperty("reason_description", description);
        record.addProperty("created_at", OffsetDateTime.now().toString());
        if (vendorId != null) {
            record.addProperty("vendor_id", vendorId);
        }
        backend.table("gold_records").add(record);
    }

    // ---- helpers

    private List<JsonObject> orders(String userId, java.util.function.Predicate<JsonObject> filter) {
        return backend.rows("mall_orders", o -> userId.equals(str(o, "user_id")) && filter.test(o));
    }

    private static JsonObject info(JsonObject goods, String infoId) {
        for (JsonElement e : goods.getAsJsonArray("goods_infos")) {
            if (infoId.equals(str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private static boolean expired(JsonObject order) {
        return order.has("end_time") && time(order, "end_time").isBefore(OffsetDateTime.now());
    }

    /** The request's page (from 1) of the list, of its pageSize (default 20). */
    private static List<JsonObject> page(List<JsonObject> all, Call call) {
        int size = call.intParam("pageSize", 20);
        long from = (Math.max(call.intParam("page", 1), 1) - 1) * (long) Math.max(size, 1);
        return from >= all.size() ? new ArrayList<>()
                : all.subList((int) from, (int) Math.min(from + Math.max(size, 1), all.size()));
    }

    private static int intOf(JsonObject row, String field) {
        return row != null && row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsInt() : 0;
    }

    private static OffsetDateTime time(JsonObject row, String field) {
        String value = str(row, field);
        return value == null ? OffsetDateTime.MIN : OffsetDateTime.parse(value);
    }
}
