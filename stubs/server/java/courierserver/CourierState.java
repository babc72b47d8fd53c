/*
 * Stand-in for the courier app's backend server: its state in memory (couriers, orders, funds,
 * payout accounts, resident orders, uploaded files), seeded from seed.json, and one handler per
 * path the app calls. CourierServer runs the handlers one at a time, holding this object's lock.
 */
package courierserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import courierserver.CourierServer.Call;
import courierserver.CourierServer.Fail;

import static courierserver.CourierServer.Auth.NONE;
import static courierserver.CourierServer.Auth.TOKEN;
import static courierserver.CourierServer.Auth.USER;

final class CourierState {

    static final class StoredFile {
        final String type;
        final byte[] bytes;

        StoredFile(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** What the app reads as "not happened yet" in an order's times. */
    private static final String NEVER = "0000-00-00 00:00:00";
    private static final List<String> RESIDENT_TYPES =
            Arrays.asList("ENROUTE", "CONFIRMED", "COMMITED", "REJECTED", "FINISHED", "DELETED");

    private final CourierServer server;
    private final JSONObject seed;
    private final JSONArray couriers;
    private final JSONArray stores;
    private final JSONArray orders;
    private final JSONArray subsidies;
    private final JSONArray banks;
    private final JSONArray withdrawals;
    private final JSONArray residentOrders;
    /** The fund's log, oldest first: {courier, amount, remark, added_on}. */
    private final JSONArray logs = new JSONArray();
    private final List<Object> unusedInvitations;
    /** Codes for sign-up and password reset, by "from:mobile", until used. */
    private final Map<String, String> captchas = new HashMap<>();
    /** The last code the SMS gateway sent to each mobile. */
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int uploads;

    CourierState(CourierServer server) {
        this.server = server;
        seed = JSON.parseObject(readSeed(), Feature.OrderedField);
        couriers = seed.getJSONArray("couriers");
        stores = seed.getJSONArray("stores");
        orders = seed.getJSONArray("orders");
        subsidies = seed.getJSONArray("subsidies");
        banks = seed.getJSONArray("banks");
        withdrawals = seed.getJSONArray("withdrawals");
        residentOrders = seed.getJSONArray("resident_orders");
        unusedInvitations = new ArrayList<>(seed.getJSONArray("invitation_codes"));
        for (JSONArray list : Arrays.asList(orders, withdrawals, seed.getJSONArray("broadcasts"), residentOrders)) {
            for (JSONObject item : items(list)) {
                for (String key : item.keySet()) {
                    if (key.endsWith("_at")) {
                        item.put(key, seedTime(item.getString(key)));
                    }
                }
            }
        }
        withdrawals.sort(Comparator.comparing(w -> ((JSONObject) w).getString("created_at")));
        residentOrders.sort(Comparator.comparing(o -> ((JSONObject) o).getString("created_at")));
        deriveLogs();
        for (JSONObject order : items(orders)) {
            // The recipient of an order already on its way got the code when it was picked up.
            if ("ENROUTE".equals(order.getString("status")) && order.getIntValue("require_captcha") == 1) {
                order.put("captcha", sms(order.getString("recipient_phone")));
            }
        }
        placeholder("receipt.png", 240, 320, new Color(0x9e9e9e));
        placeholder("reward_plan.png", 480, 200, new Color(0xff8a00));
        routes(server);
    }

    private void routes(CourierServer s) {
        // Sign-in
        s.route("POST", "/sms/{mobile}/captcha", NONE, this::sendCaptcha);
        s.route("POST", "/couriers/register", NONE, this::register);
        s.route("POST", "/couriers/login", NONE, this::login);
        s.route("POST", "/couriers/resetpwd", NONE, this::resetPassword);
        s.route("POST", "/couriers/logout", TOKEN, this::logout);
        // Orders; the literal /couriers/orders paths go before /couriers/{user_id}
        s.route("GET", "/couriers/orders", TOKEN, this::nearbyOrders);
        s.route("POST", "/couriers/orders/{order_id}", TOKEN, this::grab);
        s.route("GET", "/couriers/orders/{order_id}", TOKEN, this::orderDetail);
        s.route("GET", "/couriers/{user_id}", USER, c -> userInfo(c.courier, false));
        s.route("GET", "/couriers/{user_id}/orders", USER, this::myOrders);
        s.route("GET", "/couriers/{user_id}/orders/count", USER, this::orderCount);
        s.route("POST", "/couriers/{user_id}/orders/{order_id}/pickup", USER, this::pickup);
        s.route("POST", "/couriers/{user_id}/orders/{order_id}/finish", USER, this::finish);
        s.route("POST", "/couriers/{user_id}/location", USER, this::location);
        s.route("GET", "/couriers/{user_id}/broadcast", USER, this::broadcast);
        s.route("GET", "/couriers/{user_id}/global_config", USER, this::globalConfig);
        s.route("POST", "/upload/image", NONE, this::upload);
        // Account
        s.route("GET", "/couriers/{user_id}/tasks", USER, this::tasks);
        s.route("POST", "/couriers/{user_id}/idcard", USER, this::idcard);
        s.route("GET", "/couriers/{user_id}/subsidy", USER, this::subsidies);
        s.route("GET", "/couriers/{user_id}/order_rewards", USER, this::rewards);
        s.route("POST", "/couriers/{user_id}/invitation", USER, this::invitation);
        s.route("GET", "/page/{page_id}", NONE, this::page);
        // Money
        s.route("GET", "/couriers/{user_id}/funds", USER, c -> fund(c.courier));
        s.route("GET", "/couriers/{user_id}/banks", USER, this::banks);
        s.route("POST", "/couriers/{user_id}/banks", USER, this::addBank);
        s.route("GET", "/couriers/{user_id}/transferBanks", USER, this::transferBanks);
        s.route("POST", "/couriers/{user_id}/funds/{fund_id}", USER, this::withdraw);
        s.route("GET", "/couriers/{user_id}/funds/{fund_id}", USER, this::withdrawals);
        s.route("GET", "/couriers/{user_id}/funds/{fund_id}/logs", USER, this::fundLogs);
        // In-store (resident) orders
        s.route("GET", "/couriers/{user_id}/resident", USER, this::residentInfo);
        s.route("GET", "/stores/{store_id}/associate", TOKEN, this::associate);
        s.route("POST", "/couriers/{user_id}/resident_order", USER, this::residentSubmit);
        s.route("GET", "/couriers/{user_id}/resident_list", USER, this::residentList);
        s.route("POST", "/couriers/{user_id}/{order_id}/resident_delete", USER, this::residentDelete);
        s.route("POST", "/couriers/{user_id}/{order_id}/resident_confirm", USER, this::residentConfirm);
        s.route("POST", "/couriers/{user_id}/{order_id}/resident_commit", USER, this::residentCommit);
        s.route("POST", "/couriers/{user_id}/{order_id}/resident_allege", USER, this::residentAllege);
    }

    // ---------------------------------------------------------------- sign-in

    private Object sendCaptcha(Call c) {
        String mobile = mobile(c.var("mobile"));
        String from = c.need("from", "缺少短信来源");
        boolean registered = courierByMobile(mobile) != null;
        if (from.equals("COURIER_REGISTER") && registered) {
            throw new Fail("该手机号已注册");
        } else if (from.equals("RESTPASSWORD") && !registered) {
            throw new Fail("该手机号未注册");
        } else if (!from.equals("COURIER_REGISTER") && !from.equals("RESTPASSWORD")) {
            throw new Fail("不支持的短信来源: " + from);
        }
        captchas.put(from + ":" + mobile, sms(mobile));
        return null;
    }

    private Object register(Call c) {
        String mobile = mobile(c.need("mobile", "请输入手机号"));
        String password = password(c.param("password"));
        String captcha = c.need("captcha", "请输入验证码");
        if (courierByMobile(mobile) != null) {
            throw new Fail("该手机号已注册");
        }
        useCaptcha("COURIER_REGISTER", mobile, captcha);
        JSONObject fund = new JSONObject(true);
        int id = nextId(couriers);
        fund.put("id", 100 + id);
        fund.put("can_cash", 0);
        fund.put("freeze", 0);
        JSONObject courier = new JSONObject(true);
        courier.put("id", id);
        courier.put("mobile", mobile);
        courier.put("password", password);
        courier.put("idcard_status", "NORMAL");
        courier.put("self_worker", "N");
        courier.put("fund", fund);
        couriers.add(courier);
        return null;
    }

    private Object login(Call c) {
        JSONObject courier = courierByMobile(c.need("mobile", "请输入手机号"));
        if (courier == null) {
            throw new Fail("该手机号未注册");
        }
        if (!courier.getString("password").equals(c.need("password", "请输入密码"))) {
            throw new Fail("密码错误");
        }
        courier.put("token", newToken());
        return userInfo(courier, true);
    }

    private Object resetPassword(Call c) {
        String mobile = mobile(c.need("mobile", "请输入手机号"));
        String captcha = c.need("captcha", "请输入验证码");
        String password = password(c.param("password"));
        JSONObject courier = courierByMobile(mobile);
        if (courier == null) {
            throw new Fail("该手机号未注册");
        }
        if (!password.equals(c.param("password_confirmation"))) {
            throw new Fail("两次输入的密码不一致");
        }
        useCaptcha("RESTPASSWORD", mobile, captcha);
        courier.put("password", password);
        courier.put("token", newToken());
        return userInfo(courier, true);
    }

    private Object logout(Call c) {
        c.courier.remove("token");
        return null;
    }

    private JSONObject userInfo(JSONObject courier, boolean withToken) {
        JSONObject user = new JSONObject(true);
        user.put("id", courier.getIntValue("id"));
        if (withToken) {
            user.put("token", courier.getString("token"));
        }
        user.put("mobile", courier.getString("mobile"));
        user.put("idcard_status", courier.getString("idcard_status"));
        user.put("idcard_number", str(courier, "idcard_number"));
        user.put("fund_id", courier.getJSONObject("fund").getIntValue("id"));
        user.put("self_worker", courier.getString("self_worker"));
        user.put("order_finished_count", String.valueOf(ordersOf(courier, "FINISHED").size()));
        user.put("have_money_count", money(balance(courier)));
        return user;
    }

    // ---------------------------------------------------------------- orders

    private Object nearbyOrders(Call c) {
        double lat = number(c, "user_lat", "缺少定位");
        double lng = number(c, "user_lng", "缺少定位");
        List<JSONObject> near = new ArrayList<>();
        // 0,0 is the app's position before its first fix.
        if (lat != 0 || lng != 0) {
            for (JSONObject order : items(orders)) {
                JSONObject store = store(order.getString("store"));
                if ("PUBLISHED".equals(order.getString("status"))
                        && km(lat, lng, store.getDoubleValue("lat"), store.getDoubleValue("lng")) <= seed.getDoubleValue("nearby_km")) {
                    near.add(order);
                }
            }
        }
        near.sort(Comparator.comparingDouble(o -> km(lat, lng, store(o.getString("store")).getDoubleValue("lat"),
                store(o.getString("store")).getDoubleValue("lng"))));
        return map(near, o -> orderItem(o, lat, lng));
    }

    private Object grab(Call c) {
        JSONObject order = find(orders, "id", c.var("order_id"));
        if (order == null) {
            throw new Fail("订单不存在");
        }
        if ("NORMAL".equals(c.courier.getString("idcard_status"))) {
            throw new Fail("请先完成身份验证");
        }
        if (!"PUBLISHED".equals(order.getString("status"))) {
            throw new Fail(c.courier.getIntValue("id") == order.getIntValue("courier") ? "您已抢到该订单" : "手慢了，订单已被抢走");
        }
        order.put("courier", c.courier.getIntValue("id"));
        order.put("status", "PICKUP");
        order.put("receive_at", now());
        return null;
    }

    private Object orderDetail(Call c) {
        JSONObject order = find(orders, "id", c.var("order_id"));
        if (order == null || !("PUBLISHED".equals(order.getString("status"))
                || c.courier.getIntValue("id") == order.getIntValue("courier"))) {
            throw new Fail("订单不存在");
        }
        JSONObject store = store(order.getString("store"));
        double income = income(order);
        // The detail is the list item, as OrderDetail extends Order, with what only the detail shows.
        JSONObject detail = orderItem(order, c.courier.getDoubleValue("lat"), c.courier.getDoubleValue("lng"));
        detail.put("status", order.getString("status"));
        detail.put("prompt", str(order, "prompt"));
        for (String key : Arrays.asList("created_at", "receive_at", "take_off_at", "finish_at")) {
            detail.put(key, time(order, key));
        }
        detail.put("income", income);
        detail.put("real_income", "FINISHED".equals(order.getString("status")) ? income : 0);
        detail.put("exception_reason", str(order, "exception_reason"));
        detail.put("close_reason", str(order, "close_reason"));
        detail.put("is_resident", "N");
        detail.put("order_lat", store.getDoubleValue("lat"));
        detail.put("order_lng", store.getDoubleValue("lng"));
        detail.put("recipient_lat", order.getDoubleValue("recipient_lat"));
        detail.put("recipient_lng", order.getDoubleValue("recipient_lng"));
        return detail;
    }

    private Object myOrders(Call c) {
        String[] statuses = c.need("status", "缺少订单状态").split(",");
        List<JSONObject> mine = ordersOf(c.courier, statuses);
        mine.sort(Comparator.comparing((JSONObject o) -> time(o, "receive_at")).reversed());
        return map(mine, o -> orderItem(o, c.courier.getDoubleValue("lat"), c.courier.getDoubleValue("lng")));
    }

    private Object orderCount(Call c) {
        return String.valueOf(ordersOf(c.courier, c.need("status", "缺少订单状态").split(",")).size());
    }

    private Object pickup(Call c) {
        JSONObject order = ownOrder(c);
        if (!"PICKUP".equals(order.getString("status"))) {
            throw new Fail("该订单当前不能取货");
        }
        order.put("receipt_image", c.need("image", "请先拍摄小票"));
        order.put("status", "ENROUTE");
        order.put("take_off_at", now());
        if (order.getIntValue("require_captcha") == 1) {
            order.put("captcha", sms(order.getString("recipient_phone")));
        }
        return null;
    }

    private Object finish(Call c) {
        JSONObject order = ownOrder(c);
        if (!"ENROUTE".equals(order.getString("status"))) {
            throw new Fail("该订单当前不能确认送达");
        }
        if (order.getIntValue("require_captcha") == 1) {
            // The app submits an empty captcha when the recipient got no code; that is allowed.
            String captcha = c.param("captcha");
            if (captcha != null && !captcha.isEmpty() && !captcha.equals(order.getString("captcha"))) {
                throw new Fail("验证码错误");
            }
        }
        order.remove("captcha");
        order.put("status", "FINISHED");
        order.put("finish_at", now());
        credit(c.courier, income(order), "订单" + order.getString("id") + "配送收入");
        return null;
    }

    private Object location(Call c) {
        c.courier.put("lat", number(c, "user_lat", "缺少定位"));
        c.courier.put("lng", number(c, "user_lng", "缺少定位"));
        return null;
    }

    private Object broadcast(Call c) {
        List<JSONObject> all = items(seed.getJSONArray("broadcasts"));
        int limit = positive(c.param("limit"), all.size());
        return map(all.subList(0, Math.min(limit, all.size())), b -> pick(b, "info", "created_at"));
    }

    private Object globalConfig(Call c) {
        JSONObject store = store(c.courier.getString("store_id"));
        JSONObject config = new JSONObject(true);
        config.put("resident", store == null ? 0 : 1);
        config.put("delivery_freight", store == null ? seed.getString("delivery_freight") : store.getString("delivery_freight"));
        return config;
    }

    private Object upload(Call c) {
        if (c.file == null || c.file.length == 0) {
            throw new Fail("没有收到图片");
        }
        String name = c.fileName == null ? "" : c.fileName.toLowerCase(Locale.ROOT);
        String ext = name.endsWith(".png") ? ".png" : name.endsWith(".gif") ? ".gif" : ".jpg";
        name = "upload" + (++uploads) + ext;
        files.put(name, new StoredFile(ext.equals(".jpg") ? "image/jpeg" : "image/" + ext.substring(1), c.file));
        JSONObject image = new JSONObject(true);
        image.put("url", server.fileUrl(name));
        return image;
    }

    StoredFile file(String name) {
        return files.get(name);
    }

    private JSONObject orderItem(JSONObject order, double lat, double lng) {
        JSONObject store = store(order.getString("store"));
        JSONObject item = new JSONObject(true);
        item.put("id", order.getString("id"));
        item.put("store_name", store.getString("name"));
        item.put("store_address", store.getString("address"));
        item.put("store_telephone", store.getString("telephone"));
        item.put("recipient_address", order.getString("recipient_address"));
        item.put("recipient_phone", order.getString("recipient_phone"));
        item.put("amount", order.getDoubleValue("amount"));
        item.put("is_pay", order.getIntValue("is_pay"));
        item.put("pay_type", order.getIntValue("pay_type"));
        item.put("remark", str(order, "remark"));
        double toStore = lat == 0 && lng == 0 ? 0 : km(lat, lng, store.getDoubleValue("lat"), store.getDoubleValue("lng"));
        double toRecipient = km(store.getDoubleValue("lat"), store.getDoubleValue("lng"),
                order.getDoubleValue("recipient_lat"), order.getDoubleValue("recipient_lng"));
        item.put("distance", String.valueOf(Math.round(toStore * 1000)));
        item.put("distance_with_unit", withUnit(toStore));
        item.put("delivery_distance", String.valueOf(Math.round(toRecipient * 1000)));
        item.put("delivery_distance_with_unit", withUnit(toRecipient));
        item.put("publish_at", time(order, "publish_at"));
        item.put("delivery_freight", order.getDoubleValue("delivery_freight"));
        item.put("subsidy_freight", order.getDoubleValue("subsidy_freight"));
        item.put("gratuity_freight", order.getDoubleValue("gratuity_freight"));
        item.put("require_captcha", order.getIntValue("require_captcha"));
        return item;
    }

    private JSONObject ownOrder(Call c) {
        JSONObject order = find(orders, "id", c.var("order_id"));
        if (order == null || order.getIntValue("courier") != c.courier.getIntValue("id")) {
            throw new Fail("订单不存在");
        }
        return order;
    }

    private List<JSONObject> ordersOf(JSONObject courier, String... statuses) {
        List<String> wanted = Arrays.asList(statuses);
        return filter(orders, o -> o.getIntValue("courier") == courier.getIntValue("id")
                && wanted.contains(o.getString("status")));
    }

    private static double income(JSONObject order) {
        return cents(order.getDoubleValue("delivery_freight") + order.getDoubleValue("subsidy_freight")
                + order.getDoubleValue("gratuity_freight"));
    }

    // ---------------------------------------------------------------- account

    private Object tasks(Call c) {
        List<JSONObject> done = ordersOf(c.courier, "FINISHED");
        done.sort(Comparator.comparing((JSONObject o) -> time(o, "finish_at")).reversed());
        return page(done, c, o -> {
            JSONObject task = pick(o, "id", "delivery_freight", "subsidy_freight", "gratuity_freight", "finish_at");
            task.put("store_address", store(o.getString("store")).getString("address"));
            return task;
        });
    }

    private Object idcard(Call c) {
        String status = c.courier.getString("idcard_status");
        if (!"NORMAL".equals(status) && !"REJECTED".equals(status)) {
            throw new Fail("身份资料已提交，请勿重复提交");
        }
        String image1 = c.need("images1", "请上传手持身份证自拍照");
        String image2 = c.need("images2", "请上传身份证正面照");
        String name = c.need("real_name", "请输入真实姓名");
        String number = c.need("number", "请输入身份证号");
        if (!number.matches("\\d{15}|\\d{17}[\\dXx]")) {
            throw new Fail("身份证号格式不正确");
        }
        c.courier.put("real_name", name);
        c.courier.put("idcard_number", number);
        c.courier.put("idcard_images", Arrays.asList(image1, image2));
        c.courier.put("idcard_status", "PENDING");
        return null;
    }

    private Object subsidies(Call c) {
        String type = c.need("type", "缺少补贴类型");
        if (!Arrays.asList("PENDING", "SUCCESS", "FAIL").contains(type)) {
            throw new Fail("不支持的补贴类型: " + type);
        }
        List<JSONObject> mine = filter(subsidies, s -> s.getIntValue("courier") == c.courier.getIntValue("id")
                && type.equals(s.getString("type")));
        mine.sort(Comparator.comparing((JSONObject s) -> time(find(orders, "id", s.getString("order")), "finish_at")).reversed());
        return page(mine, c, s -> {
            String finished = time(find(orders, "id", s.getString("order")), "finish_at");
            JSONObject item = new JSONObject(true);
            item.put("id", s.getString("order"));
            item.put("finish_at", finished.substring(0, 16));
            item.put("finish_day", finished.substring(0, 10));
            item.put("subsidy", money(s.getDoubleValue("subsidy")));
            item.put("reason", str(s, "reason"));
            return item;
        });
    }

    /**
     * Each week's finished orders earn the seed's per-order reward of the tier their count
     * reaches; the reward is paid the week after. So this week's count gives next week's reward,
     * last week's count this week's, and the week before's the previous one.
     */
    private Object rewards(Call c) {
        LocalDateTime monday = LocalDate.now().with(DayOfWeek.MONDAY).atStartOfDay();
        int[] counts = new int[3];
        for (JSONObject order : ordersOf(c.courier, "FINISHED")) {
            LocalDateTime finished = LocalDateTime.parse(order.getString("finish_at"), TIME);
            for (int week = 0; week < 3; week++) {
                if (!finished.isBefore(monday.minusWeeks(week))) {
                    counts[week]++;
                    break;
                }
            }
        }
        JSONObject rules = seed.getJSONObject("rewards");
        JSONObject rewards = new JSONObject(true);
        rewards.put("this_week_order", String.valueOf(counts[0]));
        rewards.put("next_order_reward", money(reward(counts[0])));
        rewards.put("this_week_reward", money(reward(counts[1])));
        rewards.put("pre_week_reward", money(reward(counts[2])));
        for (String rule : Arrays.asList("rule1", "rule2", "rule3")) {
            String value = str(rules, rule);
            rewards.put("reward_" + rule, value.endsWith(".png") ? server.fileUrl(value) : value);
        }
        return rewards;
    }

    private double reward(int count) {
        double perOrder = 0;
        for (JSONObject tier : items(seed.getJSONObject("rewards").getJSONArray("tiers"))) {
            if (count >= tier.getIntValue("min_orders")) {
                perOrder = tier.getDoubleValue("per_order");
            }
        }
        return cents(count * perOrder);
    }

    private Object invitation(Call c) {
        String code = c.need("code", "请输入邀请码");
        if (c.courier.containsKey("invitation_code")) {
            throw new Fail("您已绑定过邀请码");
        }
        if (!unusedInvitations.remove(code)) {
            throw new Fail("邀请码无效或已被使用");
        }
        c.courier.put("invitation_code", code);
        return null;
    }

    private Object page(Call c) {
        String content = seed.getJSONObject("pages").getString(c.var("page_id"));
        if (content == null) {
            throw new Fail("页面不存在");
        }
        return content;
    }

    // ---------------------------------------------------------------- money

    private JSONObject fund(JSONObject courier) {
        JSONObject fund = courier.getJSONObject("fund");
        JSONObject result = new JSONObject(true);
        result.put("id", fund.getIntValue("id"));
        result.put("balance", money(balance(courier)));
        result.put("freeze", money(fund.getDoubleValue("freeze")));
        result.put("canCash", money(fund.getDoubleValue("can_cash")));
        return result;
    }

    private Object banks(Call c) {
        return map(filter(banks, b -> b.getIntValue("courier") == c.courier.getIntValue("id")), b -> {
            JSONObject bank = pick(b, "id", "type");
            bank.put("data", pick(b, "real_name", "account", "bank_name", "bank_branch"));
            return bank;
        });
    }

    private Object addBank(Call c) {
        String type = c.need("type", "缺少账户类型");
        JSONObject bank = new JSONObject(true);
        bank.put("id", String.valueOf(nextId(banks)));
        bank.put("courier", c.courier.getIntValue("id"));
        bank.put("type", type);
        bank.put("real_name", c.need("real_name", "请输入真实姓名"));
        String account = c.need("account", "请输入账号");
        bank.put("account", account);
        if (type.equals("BANK")) {
            String bankName = c.need("bank_name", "请选择银行");
            if (!seed.getJSONArray("transfer_banks").contains(bankName)) {
                throw new Fail("不支持该银行: " + bankName);
            }
            bank.put("bank_name", bankName);
            bank.put("bank_branch", c.need("bank_branch", "请输入开户支行"));
            if (!account.matches("\\d{12,19}")) {
                throw new Fail("银行卡号格式不正确");
            }
        } else if (!type.equals("ALIPAY")) {
            throw new Fail("不支持的账户类型: " + type);
        }
        if (!filter(banks, b -> b.getIntValue("courier") == c.courier.getIntValue("id")
                && type.equals(b.getString("type")) && account.equals(b.getString("account"))).isEmpty()) {
            throw new Fail("该账户已添加");
        }
        banks.add(bank);
        return null;
    }

    private Object transferBanks(Call c) {
        List<JSONObject> names = new ArrayList<>();
        for (Object name : seed.getJSONArray("transfer_banks")) {
            JSONObject bank = new JSONObject(true);
            bank.put("bank_name", name);
            names.add(bank);
        }
        return names;
    }

    private Object withdraw(Call c) {
        JSONObject fund = ownFund(c);
        double amount;
        try {
            amount = cents(Double.parseDouble(c.need("amount", "请输入提现金额")));
        } catch (NumberFormatException e) {
            throw new Fail("请输入正确的提现金额");
        }
        if (!(amount > 0)) {
            throw new Fail("请输入正确的提现金额");
        }
        String bankId = c.need("bank_id", "请选择账户");
        JSONObject bank = find(banks, "id", bankId);
        if (bank == null || bank.getIntValue("courier") != c.courier.getIntValue("id")) {
            throw new Fail("收款账户不存在");
        }
        if (amount > fund.getDoubleValue("can_cash")) {
            throw new Fail("提现金额超过可提现余额" + money(fund.getDoubleValue("can_cash")) + "元");
        }
        fund.put("can_cash", cents(fund.getDoubleValue("can_cash") - amount));
        fund.put("freeze", cents(fund.getDoubleValue("freeze") + amount));
        JSONObject record = new JSONObject(true);
        record.put("courier", c.courier.getIntValue("id"));
        record.put("bank_id", bankId);
        record.put("amount", amount);
        record.put("status", "NORMAL");
        record.put("remark", "");
        record.put("created_at", now());
        withdrawals.add(record);
        log(c.courier.getIntValue("id"), -amount, "提现申请", record.getString("created_at"));
        return null;
    }

    private Object withdrawals(Call c) {
        ownFund(c);
        String type = c.need("type", "缺少记录类型");
        if (!type.equals("UNCHARGE")) {
            throw new Fail("不支持的记录类型: " + type);
        }
        return page(newestFirst(filter(withdrawals, w -> w.getIntValue("courier") == c.courier.getIntValue("id"))), c, w -> {
            JSONObject record = pick(w, "created_at", "status", "remark");
            record.put("amount", money(w.getDoubleValue("amount")));
            return record;
        });
    }

    private Object fundLogs(Call c) {
        ownFund(c);
        return page(newestFirst(filter(logs, l -> l.getIntValue("courier") == c.courier.getIntValue("id"))), c,
                l -> pick(l, "amount", "remark", "added_on"));
    }

    private JSONObject ownFund(Call c) {
        JSONObject fund = c.courier.getJSONObject("fund");
        if (!String.valueOf(fund.getIntValue("id")).equals(c.var("fund_id"))) {
            throw new Fail("资金账户不存在");
        }
        return fund;
    }

    private void credit(JSONObject courier, double amount, String remark) {
        JSONObject fund = courier.getJSONObject("fund");
        fund.put("can_cash", cents(fund.getDoubleValue("can_cash") + amount));
        log(courier.getIntValue("id"), amount, remark, now());
    }

    private void log(int courier, double amount, String remark, String at) {
        JSONObject entry = new JSONObject(true);
        entry.put("courier", courier);
        entry.put("amount", (amount >= 0 ? "+" : "-") + money(Math.abs(amount)));
        entry.put("remark", remark);
        entry.put("added_on", at);
        logs.add(entry);
    }

    /** The seed's history in the fund's log: each finished order's income and each withdrawal. */
    private void deriveLogs() {
        for (JSONObject order : items(orders)) {
            if ("FINISHED".equals(order.getString("status"))) {
                log(order.getIntValue("courier"), income(order), "订单" + order.getString("id") + "配送收入",
                        order.getString("finish_at"));
            }
        }
        for (JSONObject w : items(withdrawals)) {
            log(w.getIntValue("courier"), -w.getDoubleValue("amount"), "提现申请", w.getString("created_at"));
            if ("REJECTED".equals(w.getString("status"))) {
                log(w.getIntValue("courier"), w.getDoubleValue("amount"), "提现被拒，退回", w.getString("created_at"));
            }
        }
        logs.sort(Comparator.comparing(l -> ((JSONObject) l).getString("added_on")));
    }

    private static double balance(JSONObject courier) {
        JSONObject fund = courier.getJSONObject("fund");
        return cents(fund.getDoubleValue("can_cash") + fund.getDoubleValue("freeze"));
    }

    // ---------------------------------------------------------------- resident orders

    private Object residentInfo(Call c) {
        JSONObject info = new JSONObject(true);
        info.put("store_id", residentStore(c).getString("id"));
        return info;
    }

    private Object associate(Call c) {
        JSONObject store = store(c.var("store_id"));
        if (store == null || !store.containsKey("customers")) {
            throw new Fail("商家不存在");
        }
        String query = c.param("query") == null ? "" : c.param("query");
        List<JSONObject> matches = new ArrayList<>();
        for (Object mobile : store.getJSONArray("customers")) {
            if (mobile.toString().startsWith(query) && matches.size() < 10) {
                JSONObject match = new JSONObject(true);
                match.put("mobile", mobile);
                matches.add(match);
            }
        }
        return matches;
    }

    private Object residentSubmit(Call c) {
        JSONObject store = residentStore(c);
        JSONArray data;
        try {
            data = JSON.parseArray(c.need("order_data", "请至少填写一单"));
        } catch (JSONException e) {
            throw new Fail("订单数据格式错误");
        }
        if (data == null || data.isEmpty()) {
            throw new Fail("请至少填写一单");
        }
        for (int i = 0; i < data.size(); i++) {
            JSONObject entry = data.getJSONObject(i);
            if (!str(entry, "recipient_phone").matches("1\\d{10}")) {
                throw new Fail("第" + (i + 1) + "单：请输入正确的收货人手机号");
            }
            if (str(entry, "receipt_image").isEmpty()) {
                throw new Fail("第" + (i + 1) + "单：请上传小票");
            }
        }
        for (JSONObject entry : items(data)) {
            JSONObject order = new JSONObject(true);
            order.put("id", String.valueOf(nextId(residentOrders)));
            order.put("courier", c.courier.getIntValue("id"));
            order.put("store", store.getString("id"));
            order.put("status", "ENROUTE");
            order.put("recipient_phone", entry.getString("recipient_phone"));
            order.put("receipt_image", entry.getString("receipt_image"));
            order.put("created_at", now());
            residentOrders.add(order);
            if (!store.getJSONArray("customers").contains(entry.getString("recipient_phone"))) {
                store.getJSONArray("customers").add(entry.getString("recipient_phone"));
            }
        }
        return null;
    }

    private Object residentList(Call c) {
        String type = c.need("type", "缺少订单类型");
        if (!RESIDENT_TYPES.contains(type)) {
            throw new Fail("不支持的订单类型: " + type);
        }
        String mobile = c.param("mobile");
        List<JSONObject> mine = newestFirst(filter(residentOrders, o -> o.getIntValue("courier") == c.courier.getIntValue("id")
                && type.equals(o.getString("status"))
                && (mobile == null || mobile.isEmpty() || o.getString("recipient_phone").contains(mobile))));
        JSONObject result = new JSONObject(true);
        result.put("count", mine.size());
        result.put("orders", page(mine, c, this::residentItem));
        return result;
    }

    private JSONObject residentItem(JSONObject order) {
        JSONObject item = pick(order, "id", "recipient_phone", "created_at", "recipient_address", "confirm_at",
                "status", "allege_result");
        String image = str(order, "receipt_image");
        item.put("receipt_image", image.isEmpty() || image.contains("://") ? image : server.fileUrl(image));
        item.put("amount", order.getDoubleValue("amount"));
        item.put("delivery_freight", store(order.getString("store")).getDoubleValue("delivery_freight"));
        return item;
    }

    private Object residentDelete(Call c) {
        JSONObject order = residentOrder(c, "该订单当前不能删除", "ENROUTE", "REJECTED");
        order.put("status", "DELETED");
        return null;
    }

    private Object residentConfirm(Call c) {
        JSONObject order = residentOrder(c, "该订单当前不能确认送达", "ENROUTE");
        order.put("status", "CONFIRMED");
        order.put("confirm_at", now());
        return null;
    }

    private Object residentCommit(Call c) {
        JSONObject order = residentOrder(c, "该订单当前不能完善", "CONFIRMED");
        double amount;
        try {
            amount = cents(Double.parseDouble(c.need("amount", "请输入商品金额")));
        } catch (NumberFormatException e) {
            throw new Fail("请输入正确的商品金额");
        }
        if (!(amount > 0)) {
            throw new Fail("请输入正确的商品金额");
        }
        order.put("recipient_address", c.need("recipient_address", "请输入收货地址"));
        order.put("amount", amount);
        order.put("status", "COMMITED");
        return null;
    }

    private Object residentAllege(Call c) {
        JSONObject order = residentOrder(c, "该订单当前不能申诉", "REJECTED");
        if (!str(order, "allege_result").isEmpty()) {
            throw new Fail("该订单已申诉");
        }
        order.put("allege_result", "申诉已提交，等待平台处理");
        return null;
    }

    private JSONObject residentOrder(Call c, String notAllowed, String... from) {
        JSONObject order = find(residentOrders, "id", c.var("order_id"));
        if (order == null || order.getIntValue("courier") != c.courier.getIntValue("id")) {
            throw new Fail("订单不存在");
        }
        if (!Arrays.asList(from).contains(order.getString("status"))) {
            throw new Fail(notAllowed);
        }
        return order;
    }

    private JSONObject residentStore(Call c) {
        JSONObject store = store(c.courier.getString("store_id"));
        if (store == null) {
            throw new Fail("您还不是驻店配送员");
        }
        return store;
    }

    // ---------------------------------------------------------------- SMS gateway stand-in

    private String sms(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        lastSms.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return code;
    }

    String lastCaptcha(String mobile) {
        return lastSms.get(mobile);
    }

    private void useCaptcha(String from, String mobile, String code) {
        if (!code.equals(captchas.get(from + ":" + mobile))) {
            throw new Fail("验证码错误或已使用");
        }
        captchas.remove(from + ":" + mobile);
    }

    // ---------------------------------------------------------------- helpers

    JSONObject courier(String id) {
        return find(couriers, "id", id);
    }

    JSONObject courierByToken(String token) {
        return token == null || token.isEmpty() ? null : find(couriers, "token", token);
    }

    private JSONObject courierByMobile(String mobile) {
        return find(couriers, "mobile", mobile);
    }

    double[] position(String mobile) {
        JSONObject courier = courierByMobile(mobile);
        return courier == null || !courier.containsKey("lat") ? null
                : new double[] {courier.getDoubleValue("lat"), courier.getDoubleValue("lng")};
    }

    private JSONObject store(String id) {
        return id == null ? null : find(stores, "id", id);
    }

    private static JSONObject find(JSONArray list, String key, String value) {
        for (JSONObject item : items(list)) {
            if (value != null && value.equals(item.getString(key))) {
                return item;
            }
        }
        return null;
    }

    private static List<JSONObject> items(JSONArray list) {
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            items.add(list.getJSONObject(i));
        }
        return items;
    }

    private static List<JSONObject> filter(JSONArray list, Predicate<JSONObject> test) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject item : items(list)) {
            if (test.test(item)) {
                result.add(item);
            }
        }
        return result;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> oldestFirst) {
        List<JSONObject> result = new ArrayList<>(oldestFirst);
        Collections.reverse(result);
        return result;
    }

    private static List<JSONObject> map(List<JSONObject> list, Function<JSONObject, JSONObject> view) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject item : list) {
            result.add(view.apply(item));
        }
        return result;
    }

    /** One page of list: page (or page_no) from ApiConstants.FIRST_PAGE = 1, limit 10 unless sent. */
    private static List<JSONObject> page(List<JSONObject> list, Call c, Function<JSONObject, JSONObject> view) {
        int page = positive(c.param("page") != null ? c.param("page") : c.param("page_no"), 1);
        int limit = positive(c.param("limit"), 10);
        long from = (long) (page - 1) * limit;
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return map(list.subList((int) from, (int) Math.min(from + limit, list.size())), view);
    }

    private static int positive(String value, int otherwise) {
        if (value == null || value.isEmpty()) {
            return otherwise;
        }
        try {
            int number = Integer.parseInt(value);
            if (number > 0) {
                return number;
            }
        } catch (NumberFormatException ignored) {
            // answered below
        }
        throw new Fail("分页参数错误: " + value);
    }

    /** The named fields of item, with "" for a missing one. */
    private static JSONObject pick(JSONObject item, String... keys) {
        JSONObject result = new JSONObject(true);
        for (String key : keys) {
            Object value = item.get(key);
            result.put(key, value == null ? "" : value);
        }
        return result;
    }

    private static String str(JSONObject item, String key) {
        String value = item.getString(key);
        return value == null ? "" : value;
    }

    private static String time(JSONObject item, String key) {
        String value = str(item, key);
        return value.isEmpty() ? NEVER : value;
    }

    private static double number(Call c, String key, String message) {
        try {
            return Double.parseDouble(c.need(key, message));
        } catch (NumberFormatException e) {
            throw new Fail(message);
        }
    }

    private static String mobile(String mobile) {
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new Fail("请输入正确的手机号");
        }
        return mobile;
    }

    private static String password(String password) {
        if (password == null || password.length() < 6) {
            throw new Fail("密码至少6位");
        }
        return password;
    }

    private String newToken() {
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            token.append(String.format("%02x", random.nextInt(256)));
        }
        return token.toString();
    }

    private static int nextId(JSONArray list) {
        int max = 0;
        for (JSONObject item : items(list)) {
            max = Math.max(max, item.getIntValue("id"));
        }
        return max + 1;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** A seed time: absolute, or relative to now as -30m, -2h, -3d. */
    private static String seedTime(String value) {
        if (value == null || !value.matches("-\\d+[mhd]")) {
            return value;
        }
        long amount = Long.parseLong(value.substring(1, value.length() - 1));
        LocalDateTime now = LocalDateTime.now();
        switch (value.charAt(value.length() - 1)) {
            case 'm':
                return now.minusMinutes(amount).format(TIME);
            case 'h':
                return now.minusHours(amount).format(TIME);
            default:
                return now.minusDays(amount).format(TIME);
        }
    }

    private static double cents(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String withUnit(double km) {
        return km < 1 ? Math.round(km * 1000) + "m" : String.format(Locale.ROOT, "%.1fkm", km);
    }

    private static String readSeed() {
        try (InputStream in = CourierState.class.getResourceAsStream("/courierserver/seed.json")) {
            if (in == null) {
                throw new IllegalStateException("seed /courierserver/seed.json is not on the class path");
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plain picture the seed's receipts and reward rule point at. */
    private void placeholder(String name, int width, int height, Color color) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(color);
        for (int y = 16, row = 0; y + 12 < height; y += 28, row++) {
            g.fillRect(16, y, width - 32 - (row % 3) * width / 5, 12);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        files.put(name, new StoredFile("image/png", out.toByteArray()));
    }
}
