/*
 * Part of the stand-in for the app's backend (see BackendServer): VIP products and orders, the
 * coin account, daily sign-in, tasks, withdraw accounts and withdrawals. Paying is a billing
 * service that is not here: an order stays unpaid; only a test's own call (markPaid) pays one.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Products and tasks come from the data file ("products", "tasks"); a user's coins are
 * Store.User.points. A daily sign adds the bonusPoints of the user's level ("config.user.levels")
 * once a day; a task adds its reward once a day (type 0, daily) or once ever (other types); a
 * withdrawal takes its coins off the balance and is refused above it. Orders, accounts,
 * withdrawals, task records and sign-ins are kept in memory. Every call needs a signed-in user.
 */
public class TaskEndpoints {

    /** One order; status is "UNPAID" until markPaid. */
    public static class Order {
        public long orderId;
        public int productId;
        public double price;
        public String status = "UNPAID";
        transient Store.User user;
    }

    private static final Map<BackendServer, TaskEndpoints> INSTANCES = new WeakHashMap<>();

    private final Store store;
    private final Map<Long, Order> orders = new LinkedHashMap<>();
    private final Map<Long, List<Map<String, Object>>> addresses = new HashMap<>();
    private final Map<Long, List<Map<String, Object>>> withdrawals = new HashMap<>();
    /** user id -> task id -> day of the last completion. */
    private final Map<Long, Map<Integer, LocalDate>> taskDays = new HashMap<>();
    private final Map<Long, LocalDate> signDays = new HashMap<>();
    private long nextId = 1;

    private TaskEndpoints(Store store) {
        this.store = store;
    }

    /** The state of the given server's endpoints, for tests. */
    public static TaskEndpoints of(BackendServer server) {
        synchronized (INSTANCES) {
            return INSTANCES.get(server);
        }
    }

    static void register(BackendServer server) {
        TaskEndpoints endpoints = new TaskEndpoints(server.getStore());
        synchronized (INSTANCES) {
            INSTANCES.put(server, endpoints);
        }
        endpoints.routes(server);
    }

    private void routes(BackendServer server) {
        server.route("/api/v2/member/getProducts", request -> BackendServer.ok(products()));
        server.route("/api/v2/member/createOrder", request -> withUser(request, user -> createOrder(user, request)));
        server.route("/api/v2/member/dailySign", request -> withUser(request, this::sign));
        server.route("/api/v2/account/getUserAccount", request -> withUser(request, user -> {
            Map<String, Object> account = new HashMap<>();
            account.put("balance", user.points);
            return BackendServer.ok(account);
        }));
        server.route("/api/task/getMyDailyTaskList.do", request -> withUser(request, user -> BackendServer.ok(tasks(user))));
        server.route("/api/task/submitRecord.do", request -> withUser(request, user -> submitTask(user, request)));
        server.route("/api/withdraw/address/getMyList", request -> withUser(request, user -> BackendServer.ok(listOf(addresses, user))));
        server.route("/api/withdraw/address/add", request -> withUser(request, user -> addAddress(user, request)));
        server.route("/api/withdraw/address/delete", request -> withUser(request, user -> deleteAddress(user, request)));
        server.route("/api/withdraw/apply", request -> withUser(request, user -> withdraw(user, request)));
        server.route("/api/withdraw/getMyList", request -> withUser(request, user -> BackendServer.ok(listOf(withdrawals, user))));
    }

    private interface UserHandler {
        Object handle(Store.User user) throws Exception;
    }

    private Object withUser(BackendServer.Request request, UserHandler handler) throws Exception {
        Store.User user = store.userOf(request);
        if (user == null) {
            return UserEndpoints.notLoggedIn();
        }
        synchronized (store) {
            return handler.handle(user);
        }
    }

    private List<JsonObject> products() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : store.section("products").getAsJsonArray()) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    private JsonObject product(int id) {
        for (JsonObject product : products()) {
            if (product.get("id").getAsInt() == id) {
                return product;
            }
        }
        return null;
    }

    private Object createOrder(Store.User user, BackendServer.Request request) {
        String id = request.field("productId");
        JsonObject product = id == null ? null : product(Integer.parseInt(id));
        if (product == null) {
            return BackendServer.error(400, "商品不存在");
        }
        Order order = new Order();
        order.orderId = nextId++;
        order.productId = product.get("id").getAsInt();
        order.price = product.get("price").getAsDouble();
        order.user = user;
        orders.put(order.orderId, order);
        return BackendServer.ok(order);
    }

    /** The user's orders, newest last. */
    public List<Order> orders(long userId) {
        List<Order> list = new ArrayList<>();
        synchronized (store) {
            for (Order order : orders.values()) {
                if (order.user.id == userId) {
                    list.add(order);
                }
            }
        }
        return list;
    }

    /**
     * Stands in for the billing service's payment notice (tests only): the order is paid and its
     * user gets the product's level.
     */
    public void markPaid(long orderId) {
        synchronized (store) {
            Order order = orders.get(orderId);
            order.status = "PAID";
            order.user.level = product(order.productId).get("level").getAsInt();
        }
    }

    private Object sign(Store.User user) {
        LocalDate today = LocalDate.now();
        if (today.equals(signDays.get(user.id))) {
            return BackendServer.error(400, "今天已签到");
        }
        signDays.put(user.id, today);
        user.points += levelBonus(user.level);
        return BackendServer.ok("签到成功");
    }

    private int levelBonus(int level) {
        JsonElement levels = store.section("config").getAsJsonObject().get("config.user.levels");
        if (levels != null) {
            for (JsonElement element : levels.getAsJsonArray()) {
                if (element.getAsJsonObject().get("level").getAsInt() == level) {
                    return element.getAsJsonObject().get("bonusPoints").getAsInt();
                }
            }
        }
        return 0;
    }

    /** Whether the task counts as done: today for a daily task, ever for the others. */
    private boolean isDone(Store.User user, JsonObject task) {
        LocalDate day = taskDays.computeIfAbsent(user.id, k -> new HashMap<>()).get(task.get("id").getAsInt());
        return day != null && (task.get("type").getAsInt() != 0 || day.equals(LocalDate.now()));
    }

    private List<JsonObject> tasks(Store.User user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : store.section("tasks").getAsJsonArray()) {
            JsonObject task = element.getAsJsonObject().deepCopy();
            task.addProperty("status", isDone(user, task) ? 1 : 0);
            list.add(task);
        }
        return list;
    }

    private Object submitTask(Store.User user, BackendServer.Request request) {
        String id = request.param("taskId");
        for (JsonElement element : store.section("tasks").getAsJsonArray()) {
            JsonObject task = element.getAsJsonObject();
            if (id != null && task.get("id").getAsString().equals(id)
                    && task.get("tkey").getAsString().equals(request.param("type"))) {
                if (isDone(user, task)) {
                    return BackendServer.error(400, "任务已完成");
                }
                taskDays.get(user.id).put(task.get("id").getAsInt(), LocalDate.now());
                user.points += task.get("reward").getAsInt();
                return BackendServer.ok("ok");
            }
        }
        return BackendServer.error(400, "任务不存在");
    }

    private List<Map<String, Object>> listOf(Map<Long, List<Map<String, Object>>> lists, Store.User user) {
        return lists.computeIfAbsent(user.id, k -> new ArrayList<>());
    }

    private Object addAddress(Store.User user, BackendServer.Request request) {
        String number = request.field("number");
        String name = request.field("name");
        if (number == null || number.isEmpty() || name == null || name.isEmpty()) {
            return BackendServer.error(400, "账户信息不完整");
        }
        Map<String, Object> address = new HashMap<>();
        address.put("id", nextId++);
        address.put("type", request.field("type"));
        address.put("number", number);
        address.put("name", name);
        address.put("mark", request.field("mark"));
        listOf(addresses, user).add(address);
        return BackendServer.ok("ok");
    }

    private Map<String, Object> address(Store.User user, String id) {
        for (Map<String, Object> address : listOf(addresses, user)) {
            if (String.valueOf(address.get("id")).equals(id)) {
                return address;
            }
        }
        return null;
    }

    private Object deleteAddress(Store.User user, BackendServer.Request request) {
        Map<String, Object> address = address(user, request.param("id"));
        if (address == null) {
            return BackendServer.error(400, "账户不存在");
        }
        listOf(addresses, user).remove(address);
        return BackendServer.ok(new HashMap<>());
    }

    private Object withdraw(Store.User user, BackendServer.Request request) {
        Map<String, Object> address = address(user, request.param("addrId"));
        if (address == null) {
            return BackendServer.error(400, "提现账户不存在");
        }
        double coin = Double.parseDouble(request.param("coin"));
        if (coin <= 0) {
            return BackendServer.error(400, "提现金额有误");
        }
        if (coin > user.points) {
            return BackendServer.error(400, "余额不足");
        }
        user.points -= coin;
        Map<String, Object> record = new HashMap<>();
        record.put("id", nextId++);
        record.put("coin", coin);
        record.put("type", address.get("type"));
        record.put("number", address.get("number"));
        record.put("status", "审核中");
        record.put("createTime", System.currentTimeMillis());
        listOf(withdrawals, user).add(0, record);
        return BackendServer.ok("ok");
    }
}
