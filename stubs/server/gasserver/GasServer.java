package gasserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/**
 * A stand-in that replaces the gas company's server, which can't be had here: a small HTTP server of
 * the project's own (JDK only, in-memory state) that answers the paths the app posts to.
 * Parameters come form-encoded; every answer is JSON {"echoCode", "echoDes", "data"} with echoCode
 * "0000" on success and "9999" with a message on failure. Every scalar is sent as a string, as the
 * app's models read them. The user is known by the session cookie that login sets. Images are plain
 * placeholders it draws itself (/img/, and /app/ for the app-download picture), and the images the
 * app uploads (/upload/). A request sent through it as an HTTP proxy (an absolute URI on the
 * request line, e.g. GET http://gas.example/app/app_downlond.png) is answered by its path.
 *
 * Run on its own: java stubs/server/gasserver/GasServer.java [PORT]  (no port or 0: a free one)
 */
public class GasServer {

    public static final String OK = "0000";
    private static final String COOKIE = "GASSESSION";

    /** A failed request: its message goes out as echoDes. */
    public static class Fail extends RuntimeException {
        final String code;

        public Fail(String message) {
            this("9999", message);
        }

        /** A failure with its own echoCode, for answers the app tells apart by code. */
        public Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its parameters and its session. */
    public class Call {
        public final Map<String, String> params;
        final Map<String, Object> session;

        Call(Map<String, String> params, Map<String, Object> session) {
            this.params = params;
            this.session = session;
        }

        /** The parameter, "" when it was not sent. */
        public String p(String name) {
            String value = params.get(name);
            return value == null ? "" : value.trim();
        }

        /** The parameter, which must not be empty. */
        public String need(String name, String message) {
            if (p(name).isEmpty()) {
                throw new Fail(message);
            }
            return p(name);
        }

        /** The logged-in user of this session. */
        public Map<String, String> user() {
            @SuppressWarnings("unchecked")
            Map<String, String> user = (Map<String, String>) session.get("user");
            if (user == null) {
                throw new Fail("请先登录");
            }
            return user;
        }

        public void login(Map<String, String> user) {
            session.put("user", user);
        }

        public void logout() {
            session.remove("user");
        }

        public int pageNo() {
            return Math.max(1, num(p("pageNo"), 1));
        }

        public int pageSize() {
            return Math.max(1, num(p("pageSize"), 10));
        }
    }

    interface Route {
        Object answer(Call call);
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private int nextId = 100;

    // ---- the company's data ----
    public final List<Map<String, String>> users = new ArrayList<>();
    public final List<Map<String, String>> newsTypes = new ArrayList<>();
    public final List<Map<String, String>> news = new ArrayList<>();
    public final List<Map<String, String>> notices = new ArrayList<>();
    public final List<Map<String, String>> products = new ArrayList<>();

    public GasServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        seed();
        accountRoutes();
        newsRoutes();
        gasAccountRoutes();
        serviceRoutes();
    }

    public static GasServer start(int port) throws IOException {
        GasServer server = new GasServer(port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The base address the app's "server" setting takes, e.g. http://127.0.0.1:8090. */
    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        GasServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("gas server replacement listening on " + server.base());
    }

    // ---------------------------------------------------------------- data

    private void seed() {
        users.add(record("userId", id(), "userName", "13800000001", "password", "123456",
                "name", "张明", "mobilePhone", "13800000001", "email", "zhangming@example.com",
                "sex", "男", "address", "人民路12号", "telePhone", "", "headImg", ""));
        String[] types = {"燃气新闻", "安全用气", "行业动态"};
        for (String type : types) {
            newsTypes.add(record("id", id(), "typeName", type));
        }
        String[][] items = {
                {"燃气新闻", "城市燃气管网改造工程启动", "今年将改造老旧燃气管网三十公里，涉及十二个小区。", "1"},
                {"燃气新闻", "营业厅服务时间调整", "自下月起营业厅周末照常营业，方便用户办理业务。", "1"},
                {"安全用气", "冬季安全用气提示", "使用燃气时请保持通风，离家前关闭燃气阀门。", "1"},
                {"安全用气", "如何识别燃气泄漏", "闻到臭鸡蛋味时应立即关闭阀门，开窗通风，切勿开关电器。", "0"},
                {"行业动态", "天然气价格听证会召开", "听证会就居民阶梯气价方案听取各方意见。", "0"},
        };
        int day = 1;
        for (String[] item : items) {
            String newsId = id();
            news.add(record("id", newsId, "typeName", item[0], "topic", item[1], "content", "<p>" + item[2] + "</p>",
                    "newsDate", "2026-12-" + (day < 10 ? "0" + day : "" + day), "xxly", "城市燃气",
                    "newsPic", "/img/news" + newsId + ".png", "recommend", item[3]));
            day++;
        }
        String[][] notes = {
                {"12月20日人民路片区计划停气通知", "因管道维修，12月20日8:00至17:00人民路片区停气。"},
                {"燃气表免费安全检查通知", "本月起工作人员将上门进行免费安全检查，请认准工作证件。"},
        };
        for (String[] note : notes) {
            notices.add(record("id", id(), "topic", note[0], "content", "<p>" + note[1] + "</p>",
                    "newsDate", "2026-12-15"));
        }
        String[][] goods = {
                {"家用燃气热水器", "600*350*180mm", "2680", "壁挂式", "<p>恒温出水，多重安全保护。</p>"},
                {"嵌入式燃气灶", "760*450mm", "1580", "开孔680*380mm", "<p>熄火保护，一级能效。</p>"},
                {"燃气报警器", "120*80*40mm", "298", "距灶具1至4米", "<p>检测到泄漏自动报警并切断气源。</p>"},
        };
        for (String[] good : goods) {
            String productId = id();
            products.add(record("id", productId, "name", good[0], "shapeSize", good[1], "price", good[2],
                    "installSize", good[3], "introduction", good[4], "pictureUrl", "/img/product" + productId + ".png",
                    "recommend", "1"));
        }
    }

    synchronized String id() {
        return String.valueOf(nextId++);
    }

    /** A record: alternate keys and values, all strings. */
    static Map<String, String> record(String... keysAndValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static Map<String, String> find(Collection<Map<String, String>> list, String key, String value) {
        for (Map<String, String> item : list) {
            if (value.equals(item.get(key))) {
                return item;
            }
        }
        return null;
    }

    static List<Map<String, String>> filter(Collection<Map<String, String>> list, Predicate<Map<String, String>> keep) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> item : list) {
            if (keep.test(item)) {
                out.add(item);
            }
        }
        return out;
    }

    static <T> List<T> page(List<T> list, Call call) {
        int from = (call.pageNo() - 1) * call.pageSize();
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + call.pageSize())));
    }

    static int num(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return otherwise;
        }
    }

    /** A copy of the record whose picture paths become full URLs of this server. */
    Map<String, String> out(Map<String, String> item) {
        Map<String, String> copy = new LinkedHashMap<>(item);
        for (Map.Entry<String, String> entry : copy.entrySet()) {
            String value = entry.getValue();
            if (value != null && (value.startsWith("/img/") || value.startsWith("/upload/"))) {
                entry.setValue(base() + value);
            }
        }
        return copy;
    }

    List<Map<String, String>> out(List<Map<String, String>> list) {
        List<Map<String, String>> copies = new ArrayList<>();
        for (Map<String, String> item : list) {
            copies.add(out(item));
        }
        return copies;
    }

    /** Keeps an uploaded image (base64) and returns the path it is served at. */
    String keepUpload(String base64, String suffix) {
        byte[] bytes;
        try {
            bytes = java.util.Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            throw new Fail("图片数据错误");
        }
        if (bytes.length == 0) {
            throw new Fail("图片不能为空");
        }
        String path = "/upload/" + id() + "." + (suffix.isEmpty() ? "jpg" : suffix);
        uploads.put(path, bytes);
        return path;
    }

    // ---------------------------------------------------------------- account paths

    /** The mails the server sent (to, text): new passwords for forgotten ones. */
    public final List<Map<String, String>> mails = new ArrayList<>();
    /** The latest version of the app: version (its versionCode), versionName, desc, downUrl. */
    public final Map<String, String> lastVersion = new LinkedHashMap<>();

    private void seedLastVersion() {
        lastVersion.putAll(record("version", "2", "versionName", "1.1", "desc", "修复已知问题，优化缴费流程。",
                "downUrl", base() + "/download/wzrq-1.1.apk"));
    }

    private void accountRoutes() {
        seedLastVersion();
        routes.put("/api/user/login", call -> {
            Map<String, String> user = find(users, "userName", call.need("userName", "用户名不能为空"));
            if (user == null || !user.get("password").equals(call.p("password"))) {
                throw new Fail("用户名或者密码不正确");
            }
            call.login(user);
            return userData(user);
        });
        routes.put("/api/user/checkUserName", call -> {
            if (find(users, "userName", call.p("userName")) != null) {
                throw new Fail("该帐号已经被注册");
            }
            return new LinkedHashMap<>();
        });
        routes.put("/api/user/regist", call -> {
            String userName = call.need("userName", "帐号不能为空");
            String password = call.need("password", "密码不能为空");
            if (find(users, "userName", userName) != null) {
                throw new Fail("该帐号已经被注册");
            }
            boolean email = userName.contains("@");
            users.add(record("userId", id(), "userName", userName, "password", password, "name", "",
                    "mobilePhone", email ? "" : userName, "email", email ? userName : "", "sex", "", "address", "",
                    "telePhone", "", "headImg", ""));
            return new LinkedHashMap<>();
        });
        routes.put("/api/user/forgotPassword", call -> {
            String email = call.need("email", "邮箱不能为空");
            Map<String, String> user = find(users, "email", email);
            if (user == null) {
                throw new Fail("该邮箱没有注册相关帐号");
            }
            String password;
            do {
                password = String.valueOf(100000 + new java.util.Random().nextInt(900000));
            } while (password.equals(user.get("password")));
            user.put("password", password);
            mails.add(record("to", email, "text", "您的新密码是" + password));
            return new LinkedHashMap<>();
        });
        routes.put("/api/user/setPwd", call -> {
            Map<String, String> user = find(users, "userId", call.p("userId"));
            if (user == null) {
                throw new Fail("用户不存在");
            }
            user.put("password", call.need("newPwd", "新密码不能为空"));
            return new LinkedHashMap<>();
        });
        routes.put("/api/user/changePwd", call -> {
            Map<String, String> user = call.user();
            if (!user.get("password").equals(call.p("oldPwd"))) {
                throw new Fail("旧密码不正确");
            }
            user.put("password", call.need("newPwd", "新密码不能为空"));
            return new LinkedHashMap<>();
        });
        routes.put("/api/user/logout", call -> {
            call.logout();
            return new LinkedHashMap<>();
        });
        routes.put("/api/user/update", call -> {
            Map<String, String> user = call.user();
            user.put("name", call.need("name", "真实姓名不能为空"));
            for (String key : new String[] {"email", "mobilePhone", "address", "sex", "telePhone"}) {
                user.put(key, call.p(key));
            }
            // The photo comes back as the file name uploadHeadImg gave, or the last part of its URL.
            String headImg = call.p("headImg");
            String current = user.get("headImg");
            user.put("headImg", headImg.isEmpty() ? "" : current.endsWith("/" + headImg) ? current : "/upload/" + headImg);
            return userData(user);
        });
        routes.put("/api/user/uploadHeadImg", call -> {
            call.user();
            String path = keepUpload(call.need("imgBase64Str", "图片不能为空"), call.p("suffix"));
            return record("headImg", path.substring("/upload/".length()));
        });
        routes.put("/api/other/getLastVersion", call -> {
            if (num(call.p("version"), 0) >= num(lastVersion.get("version"), 0)) {
                throw new Fail("1000", "已是最新版本");
            }
            return new LinkedHashMap<>(lastVersion);
        });
    }

    /** What the app stores of a user: everything but the password. */
    Map<String, String> userData(Map<String, String> user) {
        Map<String, String> data = out(user);
        data.remove("password");
        return data;
    }

    // ---------------------------------------------------------------- news, products and information paths

    // the articles of the information screens, the about-us text, and what users send
    public final List<Map<String, String>> articles = new ArrayList<>();
    public final Map<String, String> aboutUs = new LinkedHashMap<>();
    public final List<Map<String, String>> productOrders = new ArrayList<>();
    public final List<Map<String, String>> advices = new ArrayList<>();

    private void seedInformation() {
        String[][] items = {
                {"办事流程", "居民用户开户流程", "<p>携带身份证和房产证明到营业厅填写开户申请，缴纳费用后预约安装。</p>"},
                {"办事流程", "燃气表过户办理流程", "<p>新旧户主携带身份证和过户证明到营业厅办理，结清气费后即可过户。</p>"},
                {"收费标准", "居民用气价格", "<p>第一档每立方米3.00元，第二档每立方米3.60元，第三档每立方米4.50元。</p>"},
                {"收费标准", "燃气设施安装收费标准", "<p>居民户内燃气设施安装每户2500元，含燃气表一只。</p>"},
        };
        for (String[] item : items) {
            articles.add(record("id", id(), "typeName", item[0], "title", item[1], "content", item[2]));
        }
        aboutUs.putAll(record("title", "关于我们", "content",
                "<p>城市燃气有限公司负责全市管道燃气的供应、安装和维护，客服电话96777。</p>"));
    }

    private void newsRoutes() {
        seedInformation();
        routes.put("/api/product/list", call -> out(page(products, call)));
        routes.put("/api/product/info", call -> out(product(call.need("id", "产品编号不能为空"))));
        routes.put("/api/product/order", call -> {
            Map<String, String> user = call.user();
            Map<String, String> product = product(call.need("productId", "产品编号不能为空"));
            productOrders.add(record("id", id(), "productId", product.get("id"), "userId", user.get("userId"),
                    "userName", call.p("userName"), "telephoneNum", call.need("telephoneNum", "手机号不能为空"),
                    "remark", call.p("remark")));
            return new LinkedHashMap<>();
        });
        routes.put("/api/news/getNewstype", call -> out(newsTypes));
        routes.put("/api/news/list", call -> {
            Map<String, String> type = find(newsTypes, "id", call.need("typeId", "资讯类型不能为空"));
            if (type == null) {
                throw new Fail("资讯类型不存在");
            }
            return out(page(filter(news, item -> type.get("typeName").equals(item.get("typeName"))), call));
        });
        routes.put("/api/news/announcementList", call -> out(page(notices, call)));
        routes.put("/api/news/detail", call -> {
            String newsId = call.need("id", "资讯编号不能为空");
            Map<String, String> item = find(news, "id", newsId);
            if (item == null) {
                item = find(notices, "id", newsId);
            }
            if (item == null) {
                throw new Fail("资讯不存在");
            }
            return out(item);
        });
        routes.put("/api/other/infolist", call -> {
            String typeName = call.need("typeName", "类型不能为空");
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> item : filter(articles, item -> typeName.equals(item.get("typeName")))) {
                list.add(record("id", item.get("id"), "title", item.get("title")));
            }
            return list;
        });
        routes.put("/api/other/info", call -> {
            Map<String, String> item = find(articles, "id", call.need("id", "信息编号不能为空"));
            if (item == null) {
                throw new Fail("信息不存在");
            }
            return out(item);
        });
        routes.put("/api/other/aboutUs", call -> new LinkedHashMap<>(aboutUs));
        routes.put("/api/other/addadvice", call -> {
            @SuppressWarnings("unchecked")
            Map<String, String> user = (Map<String, String>) call.session.get("user");
            advices.add(record("id", id(), "content", call.need("content", "留言内容不能为空"),
                    "userId", user == null ? "" : user.get("userId")));
            return new LinkedHashMap<>();
        });
        routes.put("/api/news/indexinfo", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            List<Map<String, String>> banners = new ArrayList<>();
            for (Map<String, String> item : news) {
                if (banners.size() < 4) {
                    banners.add(out(record("id", item.get("id"), "topic", item.get("topic"), "newsPic", item.get("newsPic"))));
                }
            }
            data.put("banners", banners);
            data.put("announcement", out(notices));
            data.put("recommend_news", out(filter(news, item -> "1".equals(item.get("recommend")))));
            data.put("recommend_product", out(filter(products, item -> "1".equals(item.get("recommend")))));
            return data;
        });
    }

    Map<String, String> product(String productId) {
        Map<String, String> product = find(products, "id", productId);
        if (product == null) {
            throw new Fail("产品不存在");
        }
        return product;
    }

    // ---------------------------------------------------------------- gas account, bill and payment paths

    // The company's gas accounts (userNo, owner, address, user type, balance), their meters, unpaid
    // bills and past payments; which app user has bound which account; the orders and readings sent.
    public final List<Map<String, String>> gasAccounts = new ArrayList<>();
    public final List<Map<String, String>> meters = new ArrayList<>();
    public final List<Map<String, String>> bills = new ArrayList<>();
    public final List<Map<String, String>> payments = new ArrayList<>();
    public final List<Map<String, String>> bindings = new ArrayList<>();
    public final List<Map<String, String>> orders = new ArrayList<>();
    public final List<Map<String, String>> readings = new ArrayList<>();

    /** An answer whose entries go at the top level of the JSON, beside (or replacing) echoCode and echoDes. */
    static class Top extends LinkedHashMap<String, Object> {
    }

    private void seedGasAccounts() {
        String[][] accounts = {
                {"1001000001", "张明", "人民路12号3单元501", "01", "居民用户", "12.5", "M2019001", "1268", "2026-11-20", "3.2"},
                {"1001000002", "张明", "建设路8号2单元302", "01", "居民用户", "30.0", "M2019002", "856", "2026-11-21", "3.2"},
                {"2001000003", "城东面馆", "解放街45号", "02", "商业用户", "100.0", "M2020003", "5620", "2026-11-22", "3.8"},
        };
        for (String[] a : accounts) {
            gasAccounts.add(record("userNo", a[0], "userName", a[1], "userAddress", a[2], "userTypeNo", a[3],
                    "userTypeDes", a[4], "accountBalance", a[5], "organizationNo", "0101"));
            meters.add(record("meterId", id(), "userNo", a[0], "meterNo", a[6], "meterReading", a[7],
                    "meterReadingDate", a[8], "price", a[9], "ruleTypeNo", "1", "meterTypeId", "1", "meterTypeDes", "膜式燃气表"));
        }
        // unpaid bills: account, month, last and this reading, price, late fee
        String[][] unpaid = {
                {"1001000001", "20261001", "1200", "1236", "3.2", "1.2"},
                {"1001000001", "20261101", "1236", "1268", "3.2", "0.0"},
                {"2001000003", "20261101", "5500", "5620", "3.8", "0.0"},
        };
        for (String[] b : unpaid) {
            java.math.BigDecimal quantity = new java.math.BigDecimal(b[3]).subtract(new java.math.BigDecimal(b[2]));
            java.math.BigDecimal cost = quantity.multiply(new java.math.BigDecimal(b[4]));
            bills.add(record("feeId", id(), "userNo", b[0], "billDate", b[1], "scbd", b[2], "bcbd", b[3],
                    "feeQuantity", quantity.toString(), "costTotal", money(cost), "feeLate", b[5], "feeCoupon", "0.0",
                    "feeAcountPay", "0.0", "feeTotal", money(cost.add(new java.math.BigDecimal(b[5]))), "feeTypeDes", "燃气费"));
        }
        // past payments: account, month, last and this reading, amount, paid on
        String[][] paid = {
                {"1001000001", "20260801", "1130", "1165", "112.0", "2026-08-15"},
                {"1001000001", "20260901", "1165", "1200", "112.0", "2026-09-12"},
                {"1001000002", "20261001", "820", "856", "115.2", "2026-10-18"},
        };
        for (String[] p : paid) {
            payments.add(record("payRecordId", id(), "userNo", p[0], "billDate", p[1], "scbd", p[2], "bcbd", p[3],
                    "costTotal", p[4], "feeLate", "0.0", "feeCoupon", "0.0", "feeAcountPay", "0.0", "feeAcountDeposit", "0.0",
                    "payMoney", p[4], "accountBalance", "0.0", "payRecordStatus", "7", "payDate", p[5]));
        }
        String userId = find(users, "userName", "13800000001").get("userId");
        bindings.add(record("id", id(), "userId", userId, "userNo", "1001000001", "remark", "家", "createTime", "2026-01-05"));
        bindings.add(record("id", id(), "userId", userId, "userNo", "1001000002", "remark", "父母家", "createTime", "2026-02-10"));
    }

    /** An amount as the app reads it: "0.0" for nothing, "218.8". */
    static String money(java.math.BigDecimal amount) {
        return String.valueOf(amount.doubleValue());
    }

    /** The account the request's userNo names. */
    Map<String, String> gasAccount(Call call) {
        Map<String, String> account = find(gasAccounts, "userNo", call.need("userNo", "请输入用户号"));
        if (account == null) {
            throw new Fail("用户号不存在");
        }
        return account;
    }

    /** The logged-in user's binding the request's id names. */
    Map<String, String> binding(Call call) {
        Map<String, String> binding = find(bindings, "id", call.need("id", "绑定记录不存在"));
        if (binding == null || !binding.get("userId").equals(call.user().get("userId"))) {
            throw new Fail("绑定记录不存在");
        }
        return binding;
    }

    private void gasAccountRoutes() {
        seedGasAccounts();
        routes.put("/api/userno/list", call -> {
            String userId = call.user().get("userId");
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> binding : filter(bindings, b -> b.get("userId").equals(userId))) {
                Map<String, String> account = find(gasAccounts, "userNo", binding.get("userNo"));
                Map<String, String> item = new LinkedHashMap<>(binding);
                item.putAll(account);
                item.put("address", account.get("userAddress"));
                out.add(item);
            }
            return out;
        });
        routes.put("/api/userno/info_2000", call -> {
            Map<String, String> account = gasAccount(call);
            Top top = new Top();
            top.putAll(account);
            top.put("meterInfoList", filter(meters, m -> m.get("userNo").equals(account.get("userNo"))));
            return top;
        });
        routes.put("/api/userno/saveOrUpdate", call -> {
            Map<String, String> user = call.user();
            if (!call.p("id").isEmpty()) {
                binding(call).put("remark", call.p("remark"));
                return "";
            }
            String userNo = gasAccount(call).get("userNo");
            if (!filter(bindings, b -> b.get("userId").equals(user.get("userId")) && b.get("userNo").equals(userNo)).isEmpty()) {
                throw new Fail("该用户号已绑定");
            }
            bindings.add(record("id", id(), "userId", user.get("userId"), "userNo", userNo, "remark", call.p("remark"),
                    "createTime", java.time.LocalDate.now().toString()));
            return "";
        });
        routes.put("/api/userno/delete", call -> {
            bindings.remove(binding(call));
            return "";
        });
        routes.put("/api/userno/es_2001", call -> {
            Map<String, String> account = gasAccount(call);
            List<Map<String, String>> owed = filter(bills, b -> b.get("userNo").equals(account.get("userNo")));
            java.math.BigDecimal total = java.math.BigDecimal.ZERO;
            for (Map<String, String> bill : owed) {
                total = total.add(new java.math.BigDecimal(bill.get("feeTotal")));
            }
            Top top = new Top();
            if (owed.isEmpty()) {
                top.put("echoCode", "0401");
                top.put("echoDes", "该用户号当前无欠费");
            }
            top.put("userNo", account.get("userNo"));
            top.put("feesTotal", money(total));
            top.put("organizationNo", account.get("organizationNo"));
            top.put("feeRecordCount", String.valueOf(owed.size()));
            top.put("accountBalance", account.get("accountBalance"));
            top.put("feeRecordList", owed);
            return top;
        });
        routes.put("/api/userno/generateOrder", call -> {
            String userNo = gasAccount(call).get("userNo");
            java.math.BigDecimal total = java.math.BigDecimal.ZERO;
            for (String feeId : call.need("feeIds", "没有要缴的账单").split(",")) {
                Map<String, String> bill = find(bills, "feeId", feeId.trim());
                if (bill == null || !bill.get("userNo").equals(userNo)) {
                    throw new Fail("账单不存在或已缴费");
                }
                total = total.add(new java.math.BigDecimal(bill.get("feeTotal")));
            }
            if (num(call.p("feeIdCount"), -1) != call.p("feeIds").split(",").length
                    || new java.math.BigDecimal(call.need("payMoney", "缴费金额不能为空")).compareTo(total) != 0) {
                throw new Fail("缴费金额与账单不符");
            }
            String orderNo = "GO" + id();
            orders.add(record("orderNo", orderNo, "userNo", userNo, "feeIds", call.p("feeIds"), "payMoney", money(total),
                    "payType", "", "status", "未支付"));
            return record("orderNo", orderNo);
        });
        routes.put("/api/userno/getPayInfo", call -> {
            Map<String, String> order = find(orders, "orderNo", call.need("orderNo", "订单号不能为空"));
            if (order == null) {
                throw new Fail("订单不存在");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            if (call.p("payType").equals("2")) {
                // Fixed appId, partnerId and sign, with no package field: a real WeChat Pay app
                // request carries a prepayId from WeChat's order API and a sign computed over its
                // fields with the merchant key, so WeChat would refuse this one.
                data.put("payInfo", record("appId", "wx-stand-in", "partnerId", "1900000109", "prepayId", "wx" + order.get("orderNo"),
                        "nonceStr", id(), "timeStamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", "stand-in"));
            } else if (call.p("payType").equals("3")) {
                // The sign is a fixed word, not a signature over the parameters as Alipay
                // requires, so Alipay would reject this order string.
                data.put("payInfo", "out_trade_no=\"" + order.get("orderNo") + "\"&subject=\"燃气费\"&total_fee=\""
                        + order.get("payMoney") + "\"&sign=\"stand-in\"");
            } else {
                throw new Fail("不支持的支付方式");
            }
            order.put("payType", call.p("payType"));
            return data;
        });
        routes.put("/api/userno/es_2004", call -> {
            Map<String, String> account = gasAccount(call);
            Top top = new Top();
            top.put("feeRecordList", filter(payments, p -> p.get("userNo").equals(account.get("userNo"))));
            return top;
        });
        routes.put("/api/userno/es_2009", call -> {
            Map<String, String> meter = find(meters, "meterId", call.need("meterId", "请选择表号"));
            if (meter == null || !meter.get("meterNo").equals(call.p("userNo"))) {
                throw new Fail("表号不存在");
            }
            java.math.BigDecimal nowReading;
            try {
                nowReading = new java.math.BigDecimal(call.need("meterNowReading", "请输入本次读数"));
            } catch (NumberFormatException e) {
                throw new Fail("读数格式不正确");
            }
            if (nowReading.compareTo(new java.math.BigDecimal(meter.get("meterReading"))) < 0) {
                throw new Fail("本次读数不能小于上次读数" + meter.get("meterReading"));
            }
            readings.add(record("id", id(), "meterId", meter.get("meterId"), "meterNo", meter.get("meterNo"),
                    "userNo", meter.get("userNo"), "meterLastReading", meter.get("meterReading"),
                    "meterNowReading", nowReading.toPlainString(), "readingDate", java.time.LocalDate.now().toString()));
            meter.put("meterReading", nowReading.toPlainString());
            meter.put("meterReadingDate", java.time.LocalDate.now().toString());
            return "";
        });
    }

    // ---------------------------------------------------------------- service request, message and service-point paths

    public final List<Map<String, String>> repairs = new ArrayList<>();
    public final List<Map<String, String>> installs = new ArrayList<>();
    /** The document photos of the installation requests: installId, imgType, imgUrl. */
    public final List<Map<String, String>> installPics = new ArrayList<>();
    public final List<Map<String, String>> problems = new ArrayList<>();
    /** The comments on the messages: problemId, userId, commentContent, commentTime. */
    public final List<Map<String, String>> comments = new ArrayList<>();
    public final List<Map<String, String>> dots = new ArrayList<>();

    private void seedService() {
        String[][] points = {
                {"万州营业厅", "万州区白岩路88号", "023-58221234", "108.4093", "30.8075"},
                {"高笋塘服务点", "万州区高笋塘广场6号", "023-58225678", "108.3972", "30.8108"},
                {"江南抢修站", "万州区江南大道166号", "023-58229876", "108.4262", "30.7905"},
        };
        for (String[] point : points) {
            dots.add(record("id", id(), "name", point[0], "address", point[1], "phone", point[2],
                    "longitude", point[3], "latitude", point[4]));
        }
        String[][] messages = {
                {"4", "李华", "建议营业厅增加周末缴费窗口", "<p>感谢您的建议，营业厅已于本月起周末照常营业。</p>"},
                {"3", "王芳", "上门安检人员未出示证件", "<p>已核实并对相关人员进行培训，感谢监督。</p>"},
        };
        for (String[] message : messages) {
            problems.add(0, record("id", id(), "userId", "", "problemName", message[2], "problemRemark", "",
                    "problemType", message[0], "problemUserName", message[1], "problemSex", "", "problemMobile", "",
                    "problemAge", "", "problemTel", "", "problemEmail", "", "problemAddress", "",
                    "problemHfremark", message[3], "time", "2026-12-10 09:30:00"));
        }
    }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /** A stored record as the app reads it: without its owner, pictures as full URLs. */
    List<Map<String, String>> rows(List<Map<String, String>> list) {
        List<Map<String, String>> out = out(list);
        for (Map<String, String> row : out) {
            row.remove("userId");
        }
        return out;
    }

    /** Messages as the app reads them: the stored type code (3, 4) answered as the type's name. */
    List<Map<String, String>> problemRows(List<Map<String, String>> list) {
        List<Map<String, String>> out = rows(list);
        for (Map<String, String> row : out) {
            row.put("problemType", Map.of("3", "投诉", "4", "建议").getOrDefault(row.get("problemType"), row.get("problemType")));
        }
        return out;
    }

    /** The user's own records, or the failure message when there are none. */
    static List<Map<String, String>> mine(List<Map<String, String>> list, Map<String, String> user, String none) {
        List<Map<String, String>> own = filter(list, item -> user.get("userId").equals(item.get("userId")));
        if (own.isEmpty()) {
            throw new Fail(none);
        }
        return own;
    }

    /** The objects of a flat JSON array of string-valued objects, e.g. [{"imgType":"..","imgUrl":".."}]. */
    static List<Map<String, String>> objects(String json) {
        List<Map<String, String>> out = new ArrayList<>();
        java.util.regex.Matcher object = java.util.regex.Pattern.compile("\\{([^{}]*)\\}").matcher(json);
        while (object.find()) {
            Map<String, String> map = new LinkedHashMap<>();
            java.util.regex.Matcher pair = java.util.regex.Pattern
                    .compile("\"((?:[^\"\\\\]|\\\\.)*)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(object.group(1));
            while (pair.find()) {
                map.put(unescape(pair.group(1)), unescape(pair.group(2)));
            }
            out.add(map);
        }
        return out;
    }

    static String unescape(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                char next = text.charAt(++i);
                if (next == 'u' && i + 4 < text.length()) {
                    out.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16));
                    i += 4;
                } else {
                    out.append(next == 'n' ? '\n' : next == 't' ? '\t' : next);
                }
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private void serviceRoutes() {
        seedService();
        routes.put("/api/service/repair", call -> {
            Map<String, String> user = call.user();
            repairs.add(0, record("id", id(), "userId", user.get("userId"), "username", user.get("name"),
                    "address", call.need("address", "地址为必填！"), "model", call.need("model", "手机号为必填！"),
                    "tel", call.p("tel"), "rmark", call.need("rmark", "故障类型为必填！"), "content", "待处理",
                    "createtime", now()));
            return "";
        });
        routes.put("/api/service/repairList", call -> rows(mine(repairs, call.user(), "没有报修信息")));
        routes.put("/api/service/uploadInstallImg", call -> {
            call.user();
            String path = keepUpload(call.need("imgBase64Str", "图片不能为空"), call.p("suffix"));
            return record("installImg", base() + path);
        });
        routes.put("/api/service/install", call -> {
            Map<String, String> user = call.user();
            String installId = id();
            Map<String, String> install = record("id", installId, "userId", user.get("userId"),
                    "address", call.need("address", "地址为必填！"), "tel", call.need("tel", "手机号为必填！"),
                    "gc_type", call.need("gc_type", "工程类型为必填！"), "xingzhi", call.need("xingzhi", "用气性质为必填！"),
                    "sqhs", call.need("sqhs", "用户数为必填！"), "name", call.p("name"), "czuser", call.p("czuser"),
                    "user_type", call.p("userType"), "content", "待受理", "createtime", now());
            for (Map<String, String> pic : objects(call.p("imgs"))) {
                installPics.add(record("installId", installId, "imgType", pic.getOrDefault("imgType", ""),
                        "imgUrl", pic.getOrDefault("imgUrl", "")));
            }
            installs.add(0, install);
            return "";
        });
        routes.put("/api/service/installList", call -> rows(page(mine(installs, call.user(), "没有报装信息"), call)));
        routes.put("/api/service/installInfo", call -> {
            Map<String, String> user = call.user();
            Map<String, String> install = find(installs, "id", call.need("id", "缺少报装编号"));
            if (install == null || !user.get("userId").equals(install.get("userId"))) {
                throw new Fail("没有该报装信息");
            }
            Map<String, Object> data = new LinkedHashMap<>(rows(List.of(install)).get(0));
            data.put("pics", out(filter(installPics, pic -> install.get("id").equals(pic.get("installId")))));
            return data;
        });
        routes.put("/api/service/problem/add", call -> {
            Map<String, String> user = call.user();
            Map<String, String> problem = record("id", id(), "userId", user.get("userId"),
                    "problemName", call.need("problemName", "问题详述为必填！"), "problemHfremark", "", "time", now());
            for (String key : new String[] {"problemRemark", "problemType", "problemUserName", "problemSex",
                    "problemMobile", "problemAge", "problemTel", "problemEmail", "problemAddress"}) {
                problem.put(key, call.p(key));
            }
            problems.add(0, problem);
            return "";
        });
        routes.put("/api/service/problem/list", call ->
                problemRows(page(filter(problems, item -> call.p("problemType").isEmpty()
                        || call.p("problemType").equals(item.get("problemType"))), call)));
        routes.put("/api/service/problem/mylist", call -> {
            Map<String, String> user = call.user();
            return problemRows(page(filter(problems, item -> user.get("userId").equals(item.get("userId"))), call));
        });
        routes.put("/api/service/problem/detail", call -> {
            Map<String, String> problem = find(problems, "id", call.need("id", "缺少留言编号"));
            if (problem == null) {
                throw new Fail("该留言不存在");
            }
            Map<String, Object> data = new LinkedHashMap<>(problemRows(List.of(problem)).get(0));
            data.put("comments", rows(filter(comments, comment -> problem.get("id").equals(comment.get("problemId")))));
            return data;
        });
        routes.put("/api/service/problem/addcomment", call -> {
            Map<String, String> user = call.user();
            String content = call.need("content", "评论内容不能为空");
            if (find(problems, "id", call.need("id", "缺少留言编号")) == null) {
                throw new Fail("该留言不存在");
            }
            comments.add(record("id", id(), "problemId", call.p("id"), "userId", user.get("userId"),
                    "commentContent", content, "commentTime", now()));
            return "";
        });
        routes.put("/api/other/dotlist", call -> rows(dots));
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/img/") || path.startsWith("/app/")) {
                send(exchange, 200, "image/png", placeholder(path));
                return;
            }
            if (path.startsWith("/upload/")) {
                byte[] bytes = uploads.get(path);
                if (bytes == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "image/jpeg", bytes);
                }
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                send(exchange, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = form(exchange);
            Map<String, Object> answer = new LinkedHashMap<>();
            Object data;
            synchronized (this) {
                Map<String, Object> session = session(exchange);
                try {
                    data = route.answer(new Call(params, session));
                    answer.put("echoCode", OK);
                    answer.put("echoDes", "成功");
                } catch (Fail fail) {
                    answer.put("echoCode", fail.code);
                    answer.put("echoDes", fail.getMessage());
                    data = new LinkedHashMap<>();
                }
            }
            if (data instanceof Top) {
                answer.putAll((Top) data);
            } else {
                answer.put("data", data);
            }
            send(exchange, 200, "application/json; charset=utf-8", json(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private Map<String, Object> session(HttpExchange exchange) {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(COOKIE) && sessions.containsKey(pair[1])) {
                    return sessions.get(pair[1]);
                }
            }
        }
        String sessionId = UUID.randomUUID().toString();
        Map<String, Object> session = new HashMap<>();
        sessions.put(sessionId, session);
        exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sessionId + "; Path=/");
        return session;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String query = exchange.getRequestURI().getRawQuery();
        for (String part : (body + "&" + (query == null ? "" : query)).split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            String[] pair = part.split("=", 2);
            params.putIfAbsent(URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
                    pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A plain placeholder picture: one solid colour, taken from its name. */
    private static byte[] placeholder(String path) throws IOException {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, 160, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static String json(Object value) {
        StringBuilder out = new StringBuilder();
        writeJson(value, out);
        return out.toString();
    }

    private static void writeJson(Object value, StringBuilder out) {
        if (value == null) {
            out.append("null");
        } else if (value instanceof Map) {
            out.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!first) {
                    out.append(',');
                }
                first = false;
                writeJson(String.valueOf(entry.getKey()), out);
                out.append(':');
                writeJson(entry.getValue(), out);
            }
            out.append('}');
        } else if (value instanceof Collection) {
            out.append('[');
            boolean first = true;
            for (Object item : (Collection<?>) value) {
                if (!first) {
                    out.append(',');
                }
                first = false;
                writeJson(item, out);
            }
            out.append(']');
        } else {
            out.append('"');
            for (char c : String.valueOf(value).toCharArray()) {
                switch (c) {
                    case '"': out.append("\\\""); break;
                    case '\\': out.append("\\\\"); break;
                    case '\n': out.append("\\n"); break;
                    case '\r': out.append("\\r"); break;
                    case '\t': out.append("\\t"); break;
                    default:
                        if (c < 0x20) {
                            out.append(String.format("\\u%04x", (int) c));
                        } else {
                            out.append(c);
                        }
                }
            }
            out.append('"');
        }
    }
}
