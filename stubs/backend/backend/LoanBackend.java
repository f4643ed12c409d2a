// Stand-in for the app's loan backend, used by the tests and the start command.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.*;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.*;

public class LoanBackend {
    public int renewalStatus = 1;
    public String owner = "xiyangyang";
    public double productMinAmt = 500, productMaxAmt = 1250;
    public double overdueRate = 0.005;
    public int productPeriod = 7;
    public double serviceRate = 0.05, interestRate = 0.001, renewalRate = 0.1;
    public long auditMs = 0, processMs = 0;
    public int build1 = 53, build2 = 53;

    static class User { String password, token, name, owner; boolean verified; }

    static class Loan {
        long orderId, createdAt, procAt;
        String phone, status;
        double loanAmt, renewalFee;
        LocalDate repaymentDate;
    }

    static class Reply {
        int status; String type; byte[] body;
        Reply(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    private static final String JSON = "application/json; charset=utf-8", TEXT = "text/plain; charset=utf-8";
    private static final DateTimeFormatter BIRTH =
            DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);
    private static final String USER_CALLS = "/user/verify|/query/checkUserLoanStatus|/credit/getCreditUrl"
            + "|/loan/(Apply|getCurrBorrowInfo|getOrderInfo|repay|loanExtension|getBorrowHistory)";
    private static final String[][] MERCHANTS = {
        {"快易贷", "2", "极速审批"}, {"安心借", "2", "额度高，还款灵活"}, {"小额宝", "1", "随借随还"}};

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final List<Loan> loans = new ArrayList<>();
    private final Map<String, Integer> channels = new HashMap<>();
    private long nextOrderId = 100001;
    private HttpServer server;
    private ExecutorService executor;

    public int start() {
        try { server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); }
        catch (IOException e) { throw new UncheckedIOException(e); }
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            URI u = ex.getRequestURI();
            String path = u.getPath();
            if (u.getScheme() == null && u.getAuthority() != null) path = "/" + u.getAuthority() + path;
            path = path.replaceAll("^/+", "/");
            Map<String, String> p = new HashMap<>();
            parse(u.getRawQuery(), p);
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) host = "127.0.0.1:" + server.getAddress().getPort();
            synchronized (this) { r = route(path, p, "http://" + host); }
        } catch (Exception e) {
            r = text(500, TEXT, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(r.body); }
    }

    Reply route(String path, Map<String, String> p, String base) throws IOException {
        long now = System.currentTimeMillis();
        for (int i = 0; i < loans.size(); i++) settle(loans.get(i), now);
        String phone = tokens.get(p.get("access_token"));
        if (phone == null && path.matches(USER_CALLS)) return env("100001", "请先登录", null);
        User user = users.get(phone);
        switch (path) {
            case "/user/login":
                return login(p.get("phone"), p.get("password"));
            case "/user/verify": {
                String name = p.get("name"), why = idProblem(p.get("idCard"));
                if (name == null || name.trim().isEmpty()) why = "姓名不能为空";
                if (why != null) return env("000008", why, null);
                user.name = name.trim();
                user.verified = true;
                return ok(null);
            }
            case "/query/checkUserLoanStatus": {
                Reply refusal = refusal(user, phone);
                return refusal != null ? refusal : ok("ok");
            }
            case "/query/getCustomerInfo":
                return ok(map("productMinAmt", num(productMinAmt), "productMaxAmt", num(productMaxAmt),
                        "overdueRate", overdueRate, "productPeriod", productPeriod));
            case "/loan/getLoanExtensionInfo": {
                Double a = number(p.get("amount"));
                if (a == null) return env("000009", "金额格式错误", null);
                return ok(map("serviceFee", money(a * serviceRate), "feeAmount", money(a * interestRate * productPeriod),
                        "overdueAmt", money(a * overdueRate), "renewalAmount", money(a * renewalRate),
                        "loanPeriod", String.valueOf(productPeriod)));
            }
            case "/loan/Apply": {
                Reply refusal = refusal(user, phone);
                if (refusal != null) return refusal;
                Double a = number(p.get("amount"));
                if (a == null || a < productMinAmt || a > productMaxAmt)
                    return env("000010", "借款金额需在" + plain(productMinAmt) + "-" + plain(productMaxAmt) + "之间", null);
                Double days = number(p.get("periods"));
                LocalDate due = LocalDate.now().plusDays(days != null && days >= 1 ? days.longValue() : productPeriod);
                return ok(String.valueOf(newLoan(phone, a, due, auditMs > 0 ? "1" : "3").orderId));
            }
            case "/loan/getCurrBorrowInfo": {
                Loan l = openLoan(phone);
                if (l != null && l.status.equals("1")) return env("000140", "借款审核中", null);
                return ok(l == null ? null : info(l));
            }
            case "/loan/getOrderInfo": {
                Loan l = order(phone, p.get("orderId"));
                return l == null ? env("000011", "订单不存在", null) : ok(info(l));
            }
            case "/loan/repay":
            case "/loan/loanExtension": {
                Loan l = order(phone, p.get("orderId"));
                if (l == null || !l.status.equals("3")) return env("000012", "订单状态不允许", null);
                boolean repay = path.equals("/loan/repay");
                Double a = number(p.get("amount"));
                if (repay && (a == null || a < l.loanAmt)) return env("000013", "还款金额不足", null);
                if (!repay) l.renewalFee = (a == null ? l.loanAmt : a) * renewalRate;
                l.status = repay ? "12" : "9";
                l.procAt = now;
                if (processMs > 0)
                    return repay ? env("030002", "还款处理中", null) : env("030022", "展期处理中", null);
                settle(l, now);
                return ok(null);
            }
            case "/loan/getBorrowHistory": {
                List<Object> list = new ArrayList<>();
                for (int i = loans.size() - 1; i >= 0; i--)
                    if (loans.get(i).phone.equals(phone)) list.add(info(loans.get(i)));
                return ok(list);
            }
            case "/getMerchantConfig":
                return owner.equals(p.get("owner")) ? ok(map("renewalStatus", renewalStatus)) : env("000014", "商户不存在", null);
            case "/merchant/getMerchantList": {
                List<Object> list = new ArrayList<>();
                for (String[] m : MERCHANTS)
                    if (m[1].equals(p.get("type")))
                        list.add(map("name", m[0], "slogan", m[2], "image", base + "/images/banner.png"));
                return json(list);
            }
            case "/bannerImage":
                return ok(Collections.singletonList(base + "/images/banner.png"));
            case "/images/banner.png": {
                byte[] png = resource("/backend/banner.png");
                return png == null ? notFound() : new Reply(200, "image/png", png);
            }
            case "/protocol/loan_protocol":
                return ok(base + "/protocol/page?loanAmt=" + URLEncoder.encode(p.getOrDefault("loanAmt", ""), "UTF-8"));
            case "/protocol/page":
                return html("借款合同", "借款金额：" + esc(p.get("loanAmt")) + " 元");
            case "/credit/getCreditUrl":
                return ok(base + "/credit/page?access_token=" + URLEncoder.encode(p.get("access_token"), "UTF-8"));
            case "/credit/page":
                String who = user == null ? null : user.name != null ? user.name : phone;
                return html("信用评估", who == null ? "请先登录" : "用户" + esc(who) + "的信用评估");
            case "/statics":
                return text(200, TEXT, String.valueOf(channels.merge(p.getOrDefault("channel", ""), 1, Integer::sum)));
            case "/home/getHomeInfo":
                return ok(map("notice", "新用户最高可借" + plain(productMaxAmt) + "元", "loanCount", loans.size()));
            case "/version/latest":
                return json(map("build", build1, "version", "1." + build1, "name", "app",
                        "installUrl", base + "/download/app.apk"));
            case "/apps/latest":
                return json(map("success", true, "data", map("app", map("releaseVersionId", build2, "appName", "app"),
                        "version", map("downloadUrl", base + "/download/app.apk"))));
            default:
                return notFound();
        }
    }

    Reply login(String phone, String password) {
        phone = phone == null ? "" : phone.trim();
        if (phone.isEmpty() || password == null || password.isEmpty()) return env("000007", "手机号或密码为空", null);
        User u = users.get(phone);
        if (u == null) {
            u = new User();
            u.password = password;
            u.token = UUID.randomUUID().toString().replace("-", "");
            u.owner = owner;
            users.put(phone, u);
            tokens.put(u.token, phone);
        } else if (!u.password.equals(password)) {
            return env("000006", "密码错误", null);
        }
        return ok(map("token", u.token, "phone", phone, "owner", u.owner));
    }

    static String idProblem(String id) {
        if (id == null || !(id = id.trim().toUpperCase()).matches("\\d{17}[\\dX]")) return "身份证号格式错误";
        int age;
        try { age = Period.between(LocalDate.parse(id.substring(6, 14), BIRTH), LocalDate.now()).getYears(); }
        catch (DateTimeParseException e) { return "出生日期无效"; }
        return age < 18 || age > 60 ? "年龄不符合借款要求" : null;
    }

    Reply refusal(User u, String phone) {
        if (!u.verified) return env("000002", "用户未认证", null);
        if (openLoan(phone) != null) return env("000005", "存在未完成的借款", null);
        return null;
    }

    void settle(Loan l, long now) {
        if (l.status.equals("1") && now >= l.createdAt + auditMs) l.status = "3";
        boolean processed = now - l.procAt >= processMs;
        if (l.status.equals("12") && processed) l.status = "5";
        if (l.status.equals("9") && processed) {
            l.status = "5";
            newLoan(l.phone, l.loanAmt, l.repaymentDate.plusDays(productPeriod), "3");
        }
    }

    Loan newLoan(String phone, double amount, LocalDate due, String status) {
        Loan l = new Loan();
        l.orderId = nextOrderId++;
        l.phone = phone;
        l.loanAmt = amount;
        l.createdAt = System.currentTimeMillis();
        l.repaymentDate = due;
        l.status = status;
        loans.add(l);
        return l;
    }

    Map<String, Object> info(Loan l) {
        long late = Math.max(0, ChronoUnit.DAYS.between(l.repaymentDate, LocalDate.now()));
        double overdue = late * l.loanAmt * overdueRate;
        return map("orderId", l.orderId, "loanAmt", money(l.loanAmt), "totalAmount", money(l.loanAmt + overdue),
                "repaymentTime", l.repaymentDate.toString(), "status", l.status, "overdueAmt", money(overdue));
    }

    Loan openLoan(String phone) {
        for (Loan l : loans) if (l.phone.equals(phone) && !l.status.equals("5")) return l;
        return null;
    }

    Loan order(String phone, String orderId) {
        String id = orderId == null ? "" : orderId.trim();
        for (Loan l : loans) if (String.valueOf(l.orderId).equals(id) && l.phone.equals(phone)) return l;
        return null;
    }

    Reply env(String code, String msg, Object data) { return json(map("code", code, "msg", msg, "data", data)); }
    Reply ok(Object data) { return env("000000", "成功", data); }
    Reply json(Object o) { return text(200, JSON, gson.toJson(o)); }

    static Reply html(String title, String body) {
        return text(200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>" + body + "</p></body></html>");
    }

    static Reply notFound() { return text(404, TEXT, "Not Found"); }
    static Reply text(int status, String type, String s) {
        return new Reply(status, type, s.getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Double number(String s) {
        try { double d = new BigDecimal(s.trim()).doubleValue(); return Double.isInfinite(d) ? null : d; }
        catch (RuntimeException e) { return null; }
    }

    static String money(double d) { return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).toPlainString(); }
    static String plain(double d) { return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString(); }
    static Object num(double d) { return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Object) (long) d : d; }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static void parse(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null) return;
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            String v = kv.length > 1 ? kv[1] : "";
            if (!pair.isEmpty()) into.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    static byte[] resource(String name) throws IOException {
        try (InputStream in = LoanBackend.class.getResourceAsStream(name)) { return in == null ? null : readAll(in); }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        LoanBackend b = new LoanBackend();
        for (String a : args) {
            String[] kv = a.replaceFirst("^--", "").split("=", 2);
            Field f = LoanBackend.class.getField(kv[0]);
            String v = kv[1];
            Class<?> t = f.getType();
            if (t == int.class) f.setInt(b, Integer.parseInt(v));
            else if (t == long.class) f.setLong(b, Long.parseLong(v));
            else if (t == double.class) f.setDouble(b, Double.parseDouble(v));
            else f.set(b, v);
        }
        System.out.println(b.start());
    }
}
