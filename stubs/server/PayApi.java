package server;

import static server.State.obj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The server stand-in's shop calls: VIP and coin goods, orders (created unpaid; nothing here pays
 * them, and only a paid order is credited, once), the review texts, and the free-VIP claim, which
 * is refused because no store review can be checked.
 */
class PayApi {

    /** VIP plans (goods_type 1; goods_num is months) and coin packs (goods_type 2). */
    static final List<Map<String, Object>> VIP = new ArrayList<>(), COINS = new ArrayList<>();

    static {
        VIP.add(vip(1, "vip_1m", 1, 30f, "¥30 per month", "1 month", 1, 0f));
        VIP.add(vip(2, "vip_3m", 3, 78f, "¥26 per month", "3 months", 1, 20f));
        VIP.add(vip(3, "vip_12m", 12, 198f, "¥16.5 per month", "12 months", 1, 100f));
        VIP.add(vip(4, "vip_3m_offer", 3, 58f, "Limited offer", "3 months", 2, 0f));
        COINS.add(coins(101, 100, 12f, 10f, "", "0"));
        COINS.add(coins(102, 300, 36f, 28f, "Popular", "30"));
        COINS.add(coins(103, 1000, 120f, 88f, "Best value", "150"));
    }

    private static Map<String, Object> vip(int id, String product, int months, float price, String detail, String label,
                                           int priceType, float giveCoin) {
        return obj("goods_id", id, "product_id", product, "product_type", 1, "goods_num", months, "goods_true_price", price,
                "goods_price_detail", detail, "goods_marketing_label", label, "trial_day", 0, "price_type", priceType,
                "present_coin", giveCoin);
    }

    private static Map<String, Object> coins(int id, int count, float price, float truePrice, String label, String give) {
        return obj("goods_id", id, "goods_name", count + " coins", "goods_num", count, "goods_marketing_label", label,
                "goods_price", price, "goods_true_price", truePrice, "goods_price_detail", "¥" + truePrice,
                "present_coin", give, "price_type", 1, "trial_day", 0, "product_id", "coin_" + count, "product_type", 2);
    }

    static Map<String, Object> goods(int id) {
        for (Map<String, Object> g : VIP) {
            if ((int) g.get("goods_id") == id) return g;
        }
        for (Map<String, Object> g : COINS) {
            if ((int) g.get("goods_id") == id) return g;
        }
        return null;
    }

    static final String[] COMMENTS = {
            "Great app to meet new people, the matches are real and the chat is smooth.",
            "Clean design and easy to use. I met some lovely people here.",
            "Simple, friendly and safe. Recommended!",
    };

    static void register(Map<String, Server.Handler> routes) {
        routes.put("goods/goodsList", r -> {
            r.account();
            List<Object> list = new ArrayList<>();
            if (r.integer("goods_type") == 2) {
                list.addAll(COINS);
            } else {
                for (Map<String, Object> g : VIP) {
                    if (("," + r.str("price_type") + ",").contains("," + g.get("price_type") + ",")) list.add(g);
                }
            }
            return obj("goods_price_list", list);
        });
        routes.put("pay.vip.pay/makeOrder", r -> {
            State.Account me = r.account();
            Map<String, Object> g = goods(r.integer("goods_id"));
            if (g == null) throw new Request.Fail(0, "This item is not on sale");
            State.Order o = new State.Order();
            o.sn = r.state.newOrderSn();
            o.user = me.id;
            o.goodsId = r.integer("goods_id");
            o.payChannel = r.integer("pay_channel");
            o.price = ((Number) g.get("goods_true_price")).floatValue();
            o.time = State.now();
            r.state.orders.add(o);
            String nonce = UUID.randomUUID().toString().replace("-", "");
            // Alipay (channel 2) takes an order string, WeChat (1) the PayReq fields as a query string.
            String url = o.payChannel == 2
                    ? "out_trade_no=" + o.sn + "&total_amount=" + o.price + "&subject=InCircle+" + g.get("goods_id")
                    : "appid=incircle&partnerid=incircle&prepayid=" + o.sn + "&package=Sign=WXPay&noncestr=" + nonce
                    + "&timestamp=" + o.time + "&sign=" + nonce.substring(0, 16);
            return obj("order_sn", o.sn, "sign_sn", nonce, "url", url);
        });
        routes.put("order/getOrderDetail", r -> {
            State.Account me = r.account();
            for (State.Order o : r.state.orders) {
                if (o.sn.equals(r.str("order_sn")) && o.user == me.id) {
                    r.state.creditIfPaid(o);
                    return obj("pay_status", o.paid ? 2 : 1);
                }
            }
            throw new Request.Fail(0, "Order not found");
        });
        routes.put("goods/getExistsUnusedComment", r -> {
            State.Account me = r.account();
            return obj("existsUnusedComment", me.commentsTaken.size() < COMMENTS.length ? 1 : 0);
        });
        routes.put("common/getCommentRandom", r -> {
            State.Account me = r.optionalAccount();
            int id = 0;
            while (me != null && me.commentsTaken.contains(id) && id < COMMENTS.length - 1) id++;
            if (me != null) me.commentsTaken.add(id);
            return obj("content", COMMENTS[id], "id", id + 1);
        });
        routes.put("user/addUserAppNum", r -> {
            r.account();
            throw new Request.Fail(0, "Free VIP is not available");
        });
    }
}
