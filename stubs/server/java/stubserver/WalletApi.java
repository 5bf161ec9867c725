package stubserver;

import static stubserver.Store.str;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Wallets per student (balance LSZH, frozen DJZH, notes QBXZ, recharge amounts CZDJ and ways CZFS,
 * recharge open CZKT), their spending records, withdraw requests (ZT "0" submitted, "1" paid out),
 * recharge orders and the web pages' orders paid through /pay/PayClick. Nothing here ever marks a
 * payment done: the billing stand-ins answer unpaid, so balances change only by bookings (BookingApi
 * charges and refunds through move).
 */
public class WalletApi {

    private static final String[] WALLET_FIELDS = {"JGID", "XYBH", "LSZH", "DJZH", "QBXZ", "CZDJ", "CZFS", "ZFLX"};

    public static void register(final StubServer s) {
        s.store.load("wallet");
        s.route("/Qianbao/GetXYQianBaoInfo", req -> info(s, req));
        s.route("/Qianbao/GetXFMXList", req -> spending(s, req));
        s.route("/Qianbao/AddXYTiXianInfo", req -> withdraw(s, req));
        s.route("/Qianbao/AddXYChongZhiInfo", req -> recharge(s, req));
        s.route("/pay/PayClick", req -> payClick(s, req));
        s.routePrefix("/invoice/", req -> invoice(s, req.path));
    }

    private static JsonObject wallet(StubServer s, StubServer.Request req) {
        return req.param("xybh").isEmpty() ? null : s.store.find("wallets", "XYBH", req.param("xybh"));
    }

    /** The student's balance, "0.00" for a student without a wallet. */
    static String balance(StubServer s, String xybh) {
        JsonObject w = s.store.find("wallets", "XYBH", xybh);
        return w == null ? "0.00" : str(w, "LSZH");
    }

    /** Adds change (negative for a charge) to the student's balance and lists it among the spending rows. */
    static void move(StubServer s, String xybh, String what, BigDecimal change) {
        JsonObject w = s.store.find("wallets", "XYBH", xybh);
        w.addProperty("LSZH", new BigDecimal(str(w, "LSZH")).add(change).setScale(2).toPlainString());
        JsonObject row = new JsonObject();
        row.addProperty("XYBH", xybh);
        row.addProperty("XFNR", what);
        row.addProperty("XFSJ", StubServer.now().substring(0, 16));
        row.addProperty("XFJE", (change.signum() > 0 ? "+" : "") + change.setScale(2).toPlainString());
        s.store.table("spending").add(row);
    }

    private static JsonObject withdrawal(StubServer s, String xybh, String state) {
        for (JsonObject row : s.store.table("withdrawals")) {
            if (str(row, "XYBH").equals(xybh) && str(row, "ZT").equals(state)) {
                return row;
            }
        }
        return null;
    }

    /** type 1: may the student recharge; type 2: may the student withdraw; otherwise the wallet only. */
    private static Object info(StubServer s, StubServer.Request req) {
        JsonObject w = wallet(s, req);
        if (w == null) {
            return StubServer.envelope(1, "未查询到钱包信息", null);
        }
        JsonObject data = Store.pick(w, WALLET_FIELDS);
        int code = 0;
        String message = "成功";
        if (req.param("type").equals("1") && !str(w, "CZKT").equals("1")) {
            code = 202;
            message = "您的驾校暂未开通钱包充值";
        } else if (req.param("type").equals("2")) {
            boolean empty = new BigDecimal(str(w, "LSZH")).signum() <= 0;
            if (withdrawal(s, str(w, "XYBH"), "0") != null) {
                code = 3;
                message = "您的提现申请已提交，请耐心等待";
            } else if (empty && withdrawal(s, str(w, "XYBH"), "1") != null) {
                code = 2;
                message = "您的余额已提现";
            } else if (empty) {
                code = 202;
                message = "暂无可提现余额";
            }
        }
        return StubServer.envelope(code, message, data);
    }

    /** Newest first (the later added first within one minute), pages of pagesize from pageindex 1. */
    private static Object spending(StubServer s, StubServer.Request req) {
        if (wallet(s, req) == null) {
            return StubServer.envelope(1, "未查询到钱包信息", null);
        }
        List<JsonObject> mine = s.store.rows("spending", "XYBH", req.param("xybh"));
        Collections.reverse(mine);
        mine.sort((a, b) -> str(b, "XFSJ").compareTo(str(a, "XFSJ")));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject row : mine) {
            items.add(Store.pick(row, "XFNR", "XFSJ", "XFJE"));
        }
        return StubServer.envelope(0, "成功", StubServer.page(items, req.param("pageindex"), req.param("pagesize")));
    }

    private static Object withdraw(StubServer s, StubServer.Request req) {
        JsonObject w = wallet(s, req);
        if (w == null) {
            return StubServer.envelope(1, "未查询到钱包信息", null);
        }
        if (withdrawal(s, str(w, "XYBH"), "0") != null) {
            return StubServer.envelope(3, "您的提现申请已提交，请耐心等待", null);
        }
        if (new BigDecimal(str(w, "LSZH")).signum() <= 0) {
            return StubServer.envelope(202, "暂无可提现余额", null);
        }
        JsonObject row = new JsonObject();
        row.addProperty("XYBH", str(w, "XYBH"));
        row.addProperty("JE", str(w, "LSZH"));
        row.addProperty("ZT", "0");
        row.addProperty("SQSJ", StubServer.now());
        s.store.table("withdrawals").add(row);
        return StubServer.envelope(0, "提交成功", null);
    }

    private static Object recharge(StubServer s, StubServer.Request req) throws Exception {
        JsonObject w = wallet(s, req);
        if (w == null) {
            return StubServer.envelope(1, "未查询到钱包信息", null);
        }
        if (!str(w, "CZKT").equals("1")) {
            return StubServer.envelope(202, "您的驾校暂未开通钱包充值", null);
        }
        if (!Arrays.asList(str(w, "CZDJ").split(",")).contains(req.param("czje"))) {
            return StubServer.envelope(2, "充值金额不正确", null);
        }
        if (!Arrays.asList(str(w, "CZFS").split(",")).contains(req.param("czfs"))) {
            return StubServer.envelope(2, "不支持的支付方式", null);
        }
        List<JsonObject> orders = s.store.table("rechargeOrders");
        JsonObject order = new JsonObject();
        order.addProperty("orderid", String.format("CZ%06d", orders.size() + 1));
        order.addProperty("XYBH", str(w, "XYBH"));
        order.addProperty("JE", req.param("czje"));
        order.addProperty("CZFS", req.param("czfs"));
        order.addProperty("ZT", "0");
        orders.add(order);
        return StubServer.envelope(0, "成功", payData(s, req.param("czfs"), str(order, "orderid"), "钱包充值", req.param("czje")));
    }

    /** type 11 Alipay (an order string), 10 WeChat (the fields of a pay request). */
    private static Object payClick(StubServer s, StubServer.Request req) throws Exception {
        JsonObject order = s.store.find("payOrders", "orderid", req.param("orderid"));
        if (order == null || !str(order, "XXZH").equalsIgnoreCase(req.param("xxzh"))) {
            return StubServer.envelope(1, "订单不存在", "");
        }
        if (!req.param("type").equals("10") && !req.param("type").equals("11")) {
            return StubServer.envelope(2, "不支持的支付方式", "");
        }
        order.addProperty("ZFFS", req.param("type"));
        return StubServer.envelope(0, "成功", payData(s, req.param("type"), str(order, "orderid"), str(order, "subject"), str(order, "amount")));
    }

    private static Object payData(StubServer s, String way, String orderid, String subject, String amount) throws Exception {
        if (way.equals("11")) {
            return "out_trade_no=\"" + orderid + "\"&subject=\"" + subject + "\"&total_fee=\"" + amount + "\"";
        }
        Map<String, String> data = new LinkedHashMap<>();
        data.put("appid", "YOUR_WX_APP_ID");
        data.put("partnerid", "1000000001");
        data.put("prepayid", "wx" + orderid);
        data.put("noncestr", Long.toHexString(orderid.hashCode() & 0xffffffffL));
        data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        data.put("package", "Sign=WXPay");
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : data.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        // The MD5 sign here covers the fields in insertion order, ends with a trailing & and uses
        // no key; WeChat Pay instead signs the fields sorted by name, with the merchant key
        // appended as key=.
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
            sign.append(String.format("%02X", b));
        }
        data.put("sign", sign.toString());
        data.put("return_url", s.baseUrl() + "/gongjiao/payresult.html?orderid=" + orderid);
        return data;
    }

    /** An invoice as a small PDF of the seeded page count. */
    private static Object invoice(StubServer s, String path) {
        JsonObject inv = s.store.find("invoices", "file", path.substring("/invoice/".length()));
        if (inv == null) {
            return new StubServer.Reply(404, "text/plain", new byte[0]);
        }
        int pages = inv.get("pages").getAsInt();
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) {
            kids.append(3 + i).append(" 0 R ");
        }
        pdf.append("2 0 obj << /Type /Pages /Kids [").append(kids).append("] /Count ").append(pages).append(" >> endobj\n");
        for (int i = 0; i < pages; i++) {
            pdf.append(3 + i).append(" 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 595 420] >> endobj\n");
        }
        pdf.append("trailer << /Root 1 0 R >>\n%%EOF\n");
        return new StubServer.Reply(200, "application/pdf", pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
    }
}
