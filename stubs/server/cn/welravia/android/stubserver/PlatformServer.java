package cn.welravia.android.stubserver;

import cn.welravia.android.sipipc.secure.DesHelper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the camera platform that SipIpcClient posts to (system property "sipipc.platform",
 * path /sipIpcIntf/dealIntf), with its pay page ("sipipc.paypage") and the share report of
 * SendPhoneNumTask ("sipipc.sharereport"): accounts, SMS codes, cameras, files, cards, orders and
 * settings are kept in memory from the requests; fields are coded with the app's DesHelper.
 * Billing answers unpaid unless a test marks a card or an order paid.
 */
public class PlatformServer {
    public static final String FMT = "yyyy-MM-dd HH:mm:ss";
    static final long HOUR = 3600000L, DAY = 24 * HOUR;
    /** Points taken from the balance for a camera added without a card. */
    public static final double ADD_IPC_FEE = 30;

    /** Normal accounts are kept by name, temporary ones (from SHARE) as "888" + code, visitors as "V" + code. */
    public static class Account {
        public String user, password, phone = "", type = "Normal", code = "", validDate = "", billType = "-1";
        public String registTime = now(FMT), lastLogin = "", parent, deviceToken = "", conference;
        public double balance;
        public boolean online;
        public final Map<String, String> subs = new LinkedHashMap<>(); // sub-account phone -> camera ids "a,b"
        public final List<String> mounted = new ArrayList<>();       // camera ids shared to a temporary account
        public final List<String[]> push = new ArrayList<>();        // PushMode, MsgType, PushSwitch, TimeBucket
    }

    public static class Camera {
        public String id, owner, name, mac, status = "online", type = "0", levelId = "1", feeType = "NET";
        public String expiration = later(365 * DAY), desc = "", isPub = "0", pubName = "", pubDesc = "", isVoice = "0";
        public String isTalkback = "0", pubDate = "", lastVisit = "", motionOn = "1";
        public int pubViewCount, channelNum = 1, restarts;
        public boolean dvr, ptz, bigball, supportMessage = true, nvr;
        /** CfgType -> reply elements (Switch, PicAlarm, RcdAlarm, Week, Hour, Ssid). */
        public final Map<String, Map<String, String>> configs = new HashMap<>();
        /** The camera's point-to-point, motion and cloud image qualities: the ImageQuality rows of every config reply. */
        public String imageQuality = "1,1,1";
    }

    static class StoredFile {
        String id, mac, type, name, created = now(FMT), status = "0";
        int channel;
        long seq;
        boolean read;
        byte[] data;
    }

    static class Fail extends Exception {
        final String code;

        Fail(String code, String desc) {
            super(desc);
            this.code = code;
        }
    }

    /** LevelId, LevelName, NetFee (points/day, taken on a change), MonthlyFee, DelDays, MaxSpace, MediaAttrs. */
    public final List<String[]> levels = new ArrayList<>(Arrays.asList(new String[] { "1", "准VIP", "0", "0", "7", "1", "YNN" },
            new String[] { "2", "VIP", "1", "20", "15", "5", "YYN" }, new String[] { "3", "高级VIP", "2", "50", "30", "20", "YYY" }));
    /** ProductId, PackageName, PackageFlee (yuan), ProductName, ProductValue (points), ProductDesc. */
    public final List<String[]> products = new ArrayList<>(Arrays.asList(new String[] { "P30", "30元", "30.00", "point30", "30", "30points" },
            new String[] { "P50", "50元", "50.00", "point50", "50", "50points" }));
    /** The number public-camera conference calls come from (LOGIN ConfCaller). */
    public String confCaller = "9000";

    private final String domain, sipIp, sipPort;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Camera> cameras = new LinkedHashMap<>();
    private final List<StoredFile> files = new ArrayList<>();
    /**
     * Codes are only stored in this map, where a test reads them through issuedCode. No SMS goes
     * out from this stub, unlike the real platform, which texts the code to the phone so the user
     * can type it back.
     */
    private final Map<String, String> codes = new HashMap<>();                // phone -> last SMS code
    private final Map<String, String[]> cards = new LinkedHashMap<>();        // password -> no, points, user, time, end
    private final Map<String, String[]> orders = new LinkedHashMap<>();       // seq -> user, product, date, dealCode, dealDate
    private final Map<String, List<String[]>> urls = new LinkedHashMap<>();   // UrlId -> {UrlInfo, Url}
    private final List<Map<String, String>> shareReports = new ArrayList<>(), flows = new ArrayList<>(), viewLogs = new ArrayList<>();
    private final Random random = new Random();
    private int counter = 1000;
    private long timeline;
    private HttpServer server;
    private ExecutorService pool;

    /** SIP realm, registrar address and port handed out on LOGIN; SIP names are user@realm. */
    public PlatformServer(String sipDomain, String sipRegIp, String sipRegPort) {
        domain = sipDomain;
        sipIp = sipRegIp;
        sipPort = sipRegPort;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool = Executors.newCachedThreadPool());
        server.start();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Base URL for "sipipc.platform", "sipipc.paypage" and "sipipc.sharereport". */
    public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public synchronized Account addAccount(String user, String password, String phone) {
        Account a = new Account();
        a.user = user;
        a.password = password;
        a.phone = phone;
        accounts.put(user, a);
        return a;
    }

    public synchronized Account account(String user) { return accounts.get(user); }

    public synchronized Camera addCamera(String user, String name, String mac) {
        Camera c = new Camera();
        c.id = String.valueOf(++counter);
        c.owner = user;
        c.name = name;
        c.mac = mac;
        cameras.put(c.id, c);
        return c;
    }

    public synchronized Camera camera(String id) { return cameras.get(id); }

    /** A camera's SIP URI in the form the app takes its number from (IpcInfo.trimIpcId): sip:86 + number + @sip.example. */
    public static String sipUri(Camera c) { return "sip:86" + c.id + "@sip.example"; }

    /** A file (type IMG, ALARM or VIDEO) of the camera with this mac, served at its FileLink; returns its id. */
    public synchronized String addFile(String mac, int channel, String type, String name, byte[] data) {
        return addFile(mac, channel, type, name, data, now(FMT));
    }

    /** The same, made at the given time (FMT): recordings are queried by date. */
    public synchronized String addFile(String mac, int channel, String type, String name, byte[] data, String created) {
        StoredFile f = new StoredFile();
        f.created = created;
        f.id = "F" + (++counter);
        f.mac = mac;
        f.channel = channel;
        f.type = type;
        f.name = name;
        f.data = data;
        f.seq = ++timeline;
        files.add(f);
        return f.id;
    }

    /** A point card the test itself has paid for; NET_RECHARGE, NET_ADD_IPC and NET_OPEN_ACCOUNT accept it once. */
    public synchronized void addPaidCard(String password, int points) {
        cards.put(password, new String[] { "C" + (++counter), String.valueOf(points), null, "", "" });
    }

    /** The payment of a Bestpay order went through: DEALCODE 0, and its points go to the balance. */
    public synchronized void markOrderPaid(String seq) {
        String[] o = orders.get(seq);
        o[3] = "0";
        o[4] = now("yyyyMMddHHmmss");
        accounts.get(o[0]).balance += Double.parseDouble(product(o[1])[4]);
    }

    public synchronized void addDynamicUrl(String urlId, String info, String url) {
        urls.computeIfAbsent(urlId, k -> new ArrayList<>()).add(new String[] { info, url });
    }

    /** The last SMS code sent to a phone (register, reset, binding, share), or null. */
    public synchronized String issuedCode(String phone) { return codes.get(phone); }

    /** Query parameters of each share report (SendPhoneNumTask) received. */
    public synchronized List<Map<String, String>> shareReports() { return new ArrayList<>(shareReports); }

    /** STAT_RATE_FLOW reports: DeviceToken, FlowType, FlowRate, Time. */
    public synchronized List<Map<String, String>> flowReports() { return new ArrayList<>(flows); }

    /** IPCVIEWLOG reports: User, Mac, Status. */
    public synchronized List<Map<String, String>> viewLogs() { return new ArrayList<>(viewLogs); }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "text/xml; charset=UTF-8", reply = "";
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        int status = 200;
        if (path.equals("/sipIpcIntf/dealIntf")) {
            reply = deal(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).get("postData"));
        } else if (path.startsWith("/files/")) {
            serveFile(ex, path.substring(7));
            return;
        } else if (path.equals("/wappay/bestpayType.jsp")) {
            type = "text/html; charset=UTF-8";
            reply = payPage(q.get("ORDERSEQ"));
        } else if (path.equals("/appShare/shareIntf/regReport")) {
            synchronized (this) {
                shareReports.add(q);
            }
            type = "application/json";
            reply = "{\"result\":\"" + (!q.getOrDefault("userNo", "").isEmpty() && q.getOrDefault("openDate", "").matches("\\d{14}")) + "\"}";
        } else {
            status = 404;
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** File bytes, with "Range: bytes=a-b" / "a-" / "-n" answered 206 as the download manager resumes. */
    private void serveFile(HttpExchange ex, String id) throws IOException {
        StoredFile f;
        synchronized (this) {
            f = files.stream().filter(x -> x.id.equals(id)).findFirst().orElse(null);
        }
        int len = f == null ? 0 : f.data.length, from = 0, to = len - 1, status = f == null ? 404 : 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (f != null && range != null && range.matches("bytes=(\\d+-\\d*|-\\d+)")) {
            String[] r = range.substring(6).split("-", -1);
            from = r[0].isEmpty() ? Math.max(0, len - Integer.parseInt(r[1])) : Integer.parseInt(r[0]);
            to = r[0].isEmpty() || r[1].isEmpty() ? to : Math.min(to, Integer.parseInt(r[1]));
            status = from > to ? 416 : 206;
            ex.getResponseHeaders().set("Content-Range", from > to ? "bytes */" + len : "bytes " + from + "-" + to + "/" + len);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", f != null && f.type.equals("IMG") ? "image/jpeg" : "video/mp4");
        boolean body = status < 300 && !ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, body && to >= from ? to - from + 1 : -1);
        try (OutputStream os = ex.getResponseBody()) {
            if (body) {
                os.write(f.data, from, to - from + 1);
            }
        }
    }

    private synchronized String payPage(String seq) {
        String[] o = seq == null ? null : orders.get(seq);
        return "<html><body>" + (o == null ? "<p>查无此订单</p>" : "<p>订单号 " + esc(seq) + "</p><p>金额 " + product(o[1])[2]
                + "</p><p>" + (o[3].equals("0") ? "已支付" : "未支付") + "</p>") + "</body></html>";
    }

    // ------------------------------------------------------------------ platform protocol

    private synchronized String deal(String xml) {
        String op = "";
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            Element head = first(root, "SipIpcHead"), req = first(root, "SipIpcServiceReq");
            op = d(head, "MethodName");
            String user = d(head, "Username"), pass = d(head, "VerificationCode");
            String userType = text(head, "UserType");
            check(d(head, "Authenticator").equals(text(head, "Timestamp") + op + pass), "-105", "认证失败");
            req = req == null ? root : req;
            if (op.equals("NET_OPEN_ACCOUNT")) {
                return reply("0", "", openAccount(req));
            } else if (op.equals("OPTPWD") && text(req, "Operate").equals("PWDRESET")) {
                return reply("0", "", resetPassword(accounts.get(user), req));
            }
            Account a = op.equals("LOGIN") && userType.equals("Visitor") && pass.isEmpty() ? newVisitor()
                    : auth(text(head, "Type"), user, pass, userType);
            return reply("0", "", serve(op, a, req));
        } catch (Fail f) { // the app reads OPTPWD's LastNo before its result
            return reply(f.code, f.getMessage(), op.equals("OPTPWD") ? resp() : "");
        } catch (Exception e) {
            return reply("-1", "请求格式错误: " + e, "");
        }
    }

    /** PWD: name and password; CODE: name and the SMS code sent to its phone, or "888" and a share code; Visitor: its code. */
    private Account auth(String type, String user, String pass, String userType) throws Fail {
        Account a;
        if (userType.equals("Visitor") || type.equals("CODE") && user.equals("888")) {
            String kind = userType.equals("Visitor") ? "Visitor" : "Temporary";
            a = accounts.values().stream().filter(x -> x.type.equals(kind) && !pass.isEmpty() && x.code.equals(pass)).findFirst().orElse(null);
            check(a != null, "-103", "认证码不存在");
            check(a.validDate.compareTo(now(FMT)) > 0, "-104", "账号已过期");
        } else {
            a = accounts.get(user);
            check(a != null && a.type.equals("Normal"), "-101", "账号不存在");
            check(!type.equals("CODE") || pass.equals(codes.get(a.phone)), "-103", "认证码不存在");
            check(type.equals("CODE") || pass.equals(a.password), "-102", "密码不正确");
        }
        return a;
    }

    private Account newVisitor() {
        String code = newCode();
        Account a = addAccount("V" + code, code, "");
        a.type = "Visitor";
        a.code = code;
        a.validDate = later(2 * HOUR);
        return a;
    }

    /** With only the phone it sends the SMS code; with the code it opens the account on a camera and a card. */
    private String openAccount(Element req) throws Fail {
        String phone = d(req, "PhoneNo"), code = d(req, "CheckCode"), imsi = d(req, "IMSI"), card = d(req, "CardPassword");
        check(phone.matches("\\d{11}"), "-183", "号码为空或不正确");
        check(!accounts.containsKey(phone), "-1", "该号码已注册");
        if (code.isEmpty() && imsi.isEmpty() && card.isEmpty() && d(req, "Password").isEmpty()) {
            codes.put(phone, newCode());
            return resp("LastNo", lastNo(phone)); // the app reads its reply like the opening's
        }
        check(code.equals(codes.get(phone)), "-182", "验证码不正确");
        Account a = addAccount(phone, d(req, "Password"), phone);
        try {
            addIpc(a, imsi, card);
        } catch (Fail f) {
            accounts.remove(phone);
            throw f;
        }
        codes.remove(phone);
        return resp("UserCode", e(phone), "Password", e(a.password), "LastNo", lastNo(phone));
    }

    /** Without a code it sends one to the account's phone; with it, sets the new password. */
    private String resetPassword(Account a, Element req) throws Fail {
        check(a != null && a.type.equals("Normal"), "-101", "账号不存在");
        check(!a.phone.isEmpty(), "-1", "账号未绑定手机号码");
        String code = d(req, "CheckCode");
        if (code.isEmpty()) {
            codes.put(a.phone, newCode());
        } else {
            check(code.equals(codes.remove(a.phone)), "-182", "验证码不正确");
            a.password = d(req, "NewPwd");
        }
        return resp("LastNo", lastNo(a.phone));
    }

    private String serve(String op, Account a, Element req) throws Fail {
        StringBuilder out = new StringBuilder();
        int n = 0;
        switch (op) {
        case "LOGIN": {
            String last = a.lastLogin;
            a.lastLogin = now(FMT);
            a.online = true;
            return resp("Type", a.type, "CountryCode", e("+86"), "AreaCode", e(""), "UserCode", e(a.user), "UserName", e(a.user),
                    "AuthPass", e(a.password), "SipRegIp", e(sipIp), "SipRegPort", e(sipPort), "SipRegRealm", e(domain),
                    "Name", e(a.user + "@" + domain), "ValidDate", a.validDate, "CurBillType", a.billType, "LastLoginDate", last,
                    "VerificationCode", e(a.code), "UserLevelName", maxLevelName(a), "BindingNo", a.phone,
                    "AccountBalance", money(a.balance), "ConfCaller", confCaller, "RegistTime", a.registTime);
        }
        case "LOGOFF":
            a.online = false;
            return "";
        case "OPTPWD":
            check(d(req, "OldPwd").equals(a.password), "-1", "原密码错误");
            a.password = d(req, "NewPwd");
            return resp("LastNo", lastNo(a.phone));
        case "NUMBER_BINDING": {
            String phone = d(req, "PhoneNo"), code = d(req, "CheckCode");
            if (text(req, "OptType").equals("1")) {
                a.phone = "";
                return "";
            }
            check(phone.matches("\\d{11}"), "-183", "号码为空或不正确");
            check(accounts.values().stream().noneMatch(x -> x != a && x.phone.equals(phone)), "-181", "新号码已被使用");
            if (code.isEmpty()) {
                codes.put(phone, newCode());
            } else {
                check(code.equals(codes.get(phone)), "-182", "验证码不正确");
                codes.remove(phone);
                a.phone = phone;
            }
            return "";
        }
        case "GETIPCLIST":
            for (Camera c : visible(a)) {
                String begin = "", end = "", thumb = "";
                int unread = 0;
                for (StoredFile f : filesOf(a, c.mac, -1)) { // newest first
                    boolean video = f.type.equals("VIDEO");
                    unread += f.read || video ? 0 : 1;
                    begin = video ? f.created : begin;
                    end = video && end.isEmpty() ? f.created : end;
                    thumb = f.type.equals("IMG") && thumb.isEmpty() ? link(f) : thumb;
                }
                out.append(resp("IpcId", e(c.id), "Name", e(c.name), "Status", c.status, "SipURI", e(sipUri(c)),
                        "Type", c.type, "Mac", e(c.mac), "Expiration", c.expiration, "ExStatus", b(c.expiration.compareTo(now(FMT)) < 0),
                        "ThumbLink", e(thumb), "UnReadCount", "" + unread, "BeginTime", begin, "EndTime", end,
                        "LastVisitTime", c.lastVisit, "IpcDesc", c.desc, "IsPub", c.isPub, "PubName", c.pubName, "PubDesc", c.pubDesc,
                        "IsVoice", c.isVoice, "IsTalkback", c.isTalkback, "PubDate", c.pubDate, "PubViewCount", "" + c.pubViewCount,
                        "IpcLevel", c.levelId, "FeeType", c.feeType, "ChannelNum", "" + c.channelNum, "IsDvr", b(c.dvr),
                        "IsPtz", b(c.ptz), "IsBigball", b(c.bigball), "IsSurportMessage", b(c.supportMessage),
                        "IsMotionOn", c.motionOn, "IsMount", b(!c.owner.equals(a.user)), "IsNvr", b(c.nvr)));
            }
            return out.toString();
        case "SHARE": { // a temporary account ("888" + the code sent to the phone) that sees the given cameras (ids) for a day
            String phone = d(req, "ShareNO"), code = newCode();
            Account t = new Account();
            List<String> names = new ArrayList<>();
            for (Element ipc : elements(req, "SharedIPC")) {
                String id = DesHelper.decrypt(ipc.getTextContent());
                Camera c = own(a).stream().filter(x -> x.id.equals(id)).findFirst().orElse(null);
                check(c != null, "-1", "摄像头不存在: " + id);
                t.mounted.add(c.id);
                names.add(c.name);
            }
            check(!names.isEmpty(), "-1", "未选择摄像头");
            t.user = "888" + code;
            t.password = t.code = code;
            t.type = "Temporary";
            t.validDate = later(DAY);
            accounts.put(t.user, t);
            codes.put(phone, code);
            return resp("SmsContent", e(a.user + "与您分享了摄像头" + String.join("、", names) + "，请用账号888、随机码" + code
                    + "登录客户端观看，" + t.validDate + "前有效。"));
        }
        case "CHANGENAME":
            check(!d(req, "NewName").isEmpty(), "-1", "名称不能为空");
            mine(a, d(req, "IpcId")).name = d(req, "NewName");
            return "";
        case "IPC_REMOTE_RESTART":
            mine(a, d(req, "IpcID")).restarts++;
            return "";
        case "SET_PUBLIC_IPC":
            for (Element row : elements(req, "DataRow")) {
                Camera c = mine(a, d(row, "IpcID"));
                c.pubDate = !c.isPub.equals("1") && text(row, "Switch").equals("1") ? now(FMT) : c.pubDate;
                c.isPub = text(row, "Switch");
                c.pubName = text(row, "PubName");
                c.pubDesc = text(row, "PubDesc");
                c.isVoice = text(row, "IsVoice");
                c.isTalkback = text(row, "IsTalkback");
            }
            return "";
        case "GET_PUBLIC_IPC_LIST": {
            List<Camera> pub = new ArrayList<>();
            cameras.values().stream().filter(c -> c.isPub.equals("1") && c.pubName.contains(text(req, "PubIpcName"))).forEach(pub::add);
            for (Camera c : page(pub, req)) {
                out.append(row("IpcID", e(c.id), "PubName", c.pubName, "PubDesc", c.pubDesc, "IsVoice", c.isVoice, "IsTalkback", c.isTalkback,
                        "SipURI", e(sipUri(c)), "Status", c.status, "ThumbLink", "", "PubDate", c.pubDate,
                        "PubViewCount", "" + c.pubViewCount));
            }
            return table(pub.size(), out);
        }
        case "IPC_CONFERENCE_JOIN": {
            Camera c = cameras.get(d(req, "IpcID"));
            check(c != null && c.isPub.equals("1"), "-1", "该摄像头未公开");
            c.pubViewCount++;
            a.conference = c.id;
            return "";
        }
        case "IPC_CONFERENCE_EXIT":
            a.conference = null;
            return "";
        case "IPCVIEWLOG": {
            String mac = d(req, "Mac");
            visible(a).stream().filter(c -> c.mac.equals(mac)).forEach(c -> c.lastVisit = now(FMT));
            viewLogs.add(map("User", a.user, "Mac", mac, "Status", text(req, "Status")));
            return "";
        }
        case "NET_ADD_IPC":
            return resp("LastNo", addIpc(a, d(req, "IMSI"), d(req, "CardPassword")).id, "AccountBalance", money(a.balance));
        case "IPC_DELETE": {
            Camera c = mine(a, d(req, "IpcID"));
            cameras.remove(c.id);
            files.removeIf(f -> f.mac.equals(c.mac));
            return "";
        }
        case "GET_CFG_MESSAGE": { // -4502 until a test stores the camera's config
            String mac = d(req, "Mac"), type = text(req, "CfgType");
            Camera c = visible(a).stream().filter(x -> x.mac.equals(mac)).findFirst().orElse(null);
            check(c != null, "-4501", "摄像头MAC为空或不正确");
            check(Arrays.asList("image_control", "ipcamera_control", "motion_detect", "cloud_save", "wifi_control").contains(type),
                    "-4503", "message配置类型不正确");
            Map<String, String> cfg = c.configs.get(type);
            check(cfg != null, "-4502", "无配置");
            for (String q : c.imageQuality.split(",")) {
                out.append(q.isEmpty() ? "" : row("ImageQuality", q, "ImageMode", "" + n++));
            }
            return "<SipIpcServiceResp>" + els("Switch", cfg.getOrDefault("Switch", "0"), "PicAlarm", cfg.getOrDefault("PicAlarm", "0"),
                    "RcdAlarm", cfg.getOrDefault("RcdAlarm", "0"), "Week", cfg.getOrDefault("Week", "1111111"),
                    "Hour", cfg.getOrDefault("Hour", "111111111111111111111111"), "Ssid", cfg.getOrDefault("Ssid", ""),
                    "TotalCount", "" + n) + out + "</SipIpcServiceResp>";
        }
        case "FILEMGR_GETFILECOUNT": {
            int[] count = new int[3];
            for (StoredFile f : filesOf(a, d(req, "Mac"), channel(req))) {
                count[f.type.equals("IMG") ? 0 : f.type.equals("ALARM") ? 1 : 2]++;
            }
            return resp("Image", "" + count[0], "AlarmVideo", "" + count[1], "Video", "" + count[2], "Timeline", "" + timeline);
        }
        case "FILEMGR_GETNEWFILE": // files after the Timeline cursor, or a page of those up to it, newest first
        case "FILEMGR_GETLIST": {
            String tl = text(req, "Timeline");
            boolean newer = op.equals("FILEMGR_GETNEWFILE");
            long seq = tl.matches("\\d+") ? Long.parseLong(tl) : newer ? 0 : Long.MAX_VALUE;
            List<StoredFile> fs = new ArrayList<>();
            filesOf(a, d(req, "Mac"), channel(req)).stream().filter(f -> f.type.equals(d(req, "FileType")) && (newer ? f.seq > seq : f.seq <= seq))
                    .forEach(fs::add);
            for (StoredFile f : newer ? fs : page(fs, req)) {
                out.append(resp(fileRow(f)));
            }
            return out.toString();
        }
        case "FILEMGR_QUERY_FILE":
        case "FILENVR_QUERY_FILE": {
            String tl = text(req, "Timeline"), begin = text(req, "BeginDate"), end = text(req, "EndDate");
            List<StoredFile> fs = new ArrayList<>();
            filesOf(a, d(req, "Mac"), -1).stream().filter(f -> f.type.equals(d(req, "FileType")) && f.created.compareTo(begin) >= 0
                    && (end.isEmpty() || f.created.compareTo(end) <= 0) && (!tl.matches("\\d+") || f.seq <= Long.parseLong(tl))).forEach(fs::add);
            for (StoredFile f : page(fs, req)) {
                out.append(op.startsWith("FILENVR") ? row("FileId", e(f.id), "FileType", e(f.type), "FileName", e(f.name), "Status", f.status,
                        "CreateDate", f.created, "ModifyDate", f.created, "FileLink", e(link(f)), "Mac", e(f.mac)) : row(fileRow(f)));
            }
            return table(fs.size(), new StringBuilder(el("Timeline", "" + timeline)).append(out));
        }
        case "FILEMGR_DELETE": {
            List<String> ids = Arrays.asList(d(req, "FileId").split(","));
            files.removeAll(filesOf(a, d(req, "Mac"), -1).stream().filter(f -> ids.contains("DELELTALL") || ids.contains(f.id))
                    .collect(java.util.stream.Collectors.toList()));
            return "";
        }
        case "FILEMGR_SETFILESTATUS": { // 101 marks read (one file, or every file of the mac); 3/0 stars
            String id = d(req, "FileId"), st = text(req, "Status");
            for (StoredFile f : filesOf(a, d(req, "Mac"), -1)) {
                if (id.isEmpty() || f.id.equals(id)) {
                    f.read |= st.equals("101");
                    f.status = st.equals("101") ? f.status : st;
                }
            }
            return "";
        }
        case "CLIENT_PUSH_SETTING":
            a.push.clear();
            for (Element row : elements(req, "DataRow")) {
                a.push.add(new String[] { text(row, "PushMode"), text(row, "MsgType"), text(row, "PushSwitch"), text(row, "TimeBucket") });
            }
            return "";
        case "CLIENT_PUSH_GET_SETTING":
            for (String[] p : a.push) {
                out.append(row("PushMode", p[0], "MsgType", p[1], "PushSwitch", p[2], "TimeBucket", p[3]));
            }
            return table(a.push.size(), out);
        case "REG_DEVICE_TOKEN":
            a.deviceToken = d(req, "DeviceToken");
            return "";
        case "STAT_RATE_FLOW":
            flows.add(map("DeviceToken", d(req, "DeviceToken"), "FlowType", text(req, "FlowType"), "FlowRate", text(req, "FlowRate"),
                    "Time", now("yyyyMMddHHmmss")));
            return "";
        case "GET_RATE_FLOW": { // FlowType 1 counts as Wi-Fi, 2 as 3G (SubmitTrafficTask sends them so)
            long[] sum = new long[6];
            String token = d(req, "DeviceToken"), start = text(req, "StartDay"), end = text(req, "EndDay");
            String month = now("yyyyMM"), day = now("yyyyMMdd"), until = end.isEmpty() ? "~" : (end + "99999999999999").substring(0, 14);
            for (Map<String, String> f : flows) {
                String t = f.get("Time");
                if (f.get("DeviceToken").equals(token) && t.compareTo(start) >= 0 && t.compareTo(until) <= 0) {
                    int k = f.get("FlowType").equals("1") ? 0 : 1;
                    long bytes = Long.parseLong(f.get("FlowRate"));
                    sum[k] += bytes;
                    sum[2 + k] += t.startsWith(month) ? bytes : 0;
                    sum[4 + k] += t.startsWith(day) ? bytes : 0;
                }
            }
            return resp("TotalWifi", "" + sum[0], "Total3G", "" + sum[1], "MonthWifi", "" + sum[2], "Month3G", "" + sum[3],
                    "DayWifi", "" + sum[4], "Day3G", "" + sum[5]);
        }
        case "NET_RECHARGE":
            a.balance += Double.parseDouble(useCard(a, d(req, "CardPassword"))[1]);
            return resp("AccountBalance", money(a.balance));
        case "NET_SET_IPC_LEVEL": {
            Camera c = mine(a, d(req, "IpcId"));
            String[] level = levels.stream().filter(l -> l[0].equals(d(req, "NewLevel"))).findFirst().orElse(null);
            check(level != null, "-1", "等级不存在");
            check(c.feeType.equals("NET"), "-1", "该摄像头不能在网上修改等级");
            check(a.balance >= Double.parseDouble(level[2]), "-1", "余额不足");
            a.balance -= Double.parseDouble(level[2]);
            c.levelId = level[0];
            return resp("MaxLevelName", e(maxLevelName(a)));
        }
        case "GET_LEVEL_INFO":
            for (String[] l : levels) {
                out.append(row("LevelName", l[1], "LevelId", l[0], "NetFee", l[2], "MonthlyFee", l[3], "DelDays", l[4], "MaxSpace", l[5],
                        "MediaAttrs", l[6]));
            }
            return table(levels.size(), out);
        case "GET_CARDVALID": // RechargeType 0: a point card used; 1: a paid Bestpay order (no end date)
            for (String[] c : cards.values()) {
                if (a.user.equals(c[2]) && ++n > 0) {
                    out.append(row("CardNo", e(c[0]), "CardPoints", e(c[1]), "RechargeType", "0", "RechargeTime", c[3], "ValidEndTime", c[4]));
                }
            }
            for (Map.Entry<String, String[]> en : orders.entrySet()) {
                String[] o = en.getValue();
                if (o[0].equals(a.user) && o[3].equals("0") && ++n > 0) {
                    String time = java.time.LocalDateTime.parse(o[4], java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                            .format(java.time.format.DateTimeFormatter.ofPattern(FMT));
                    out.append(row("CardNo", e(en.getKey()), "CardPoints", e(product(o[1])[4]), "RechargeType", "1", "RechargeTime", time,
                            "ValidEndTime", ""));
                }
            }
            return table(n, out);
        case "GET_BESTPAY_ORDER": { // a new unpaid order for ProductType, or the order OrderSeq
            String seq = d(req, "OrderSeq"), productId = text(req, "ProductType");
            if (seq.isEmpty()) {
                check(product(productId) != null, "-5601", "无此产品类型");
                seq = now("yyyyMMddHHmmss") + (++counter);
                orders.put(seq, new String[] { a.user, productId, now("yyyyMMdd"), "2", "" });
            }
            String[] o = orders.get(seq);
            check(o != null && o[0].equals(a.user), "-5602", "查无此支付订单");
            String[] p = product(o[1]);
            return resp("MERCHANTID", "0100000001", "SUBMERCHANTID", "", "ORDERSEQ", e(seq), "ORDERREQTRANSEQ", e(seq + "01"),
                    "ORDERDATE", o[2], "ORDERAMOUNT", e(p[2]), "PRODUCTAMOUNT", e(p[2]), "ATTACHAMOUNT", e("0.00"), "CURTYPE", "RMB",
                    "LastError", e(""), "MERCHANTURL", e(url() + "/wappay/result.jsp"), "BACKMERCHANTURL", e(url() + "/wappay/notify.jsp"),
                    "ATTACH", "", "BUSICODE", "0001", "PRODUCTID", p[0], "TMNUM", e(a.phone), "CUSTOMERID", e(a.user),
                    "PRODUCTDESC", p[5], "DIVDETAILS", "", "MERCHANTNAME", "platform");
        }
        case "QUERY_BESTPAY_ORDER":
            for (Map.Entry<String, String[]> en : orders.entrySet()) {
                String[] o = en.getValue(), p = product(o[1]);
                if (o[0].equals(a.user) && ++n > 0) {
                    out.append(row("ORDERSEQ", e(en.getKey()), "ORDERDATE", o[2], "ORDERAMOUNT", e(p[2]), "PRODUCTAMOUNT", e(p[2]),
                            "ATTACHAMOUNT", e("0.00"), "CURTYPE", "RMB", "CARDPOINT", e(p[4]), "DEALCODE", o[3], "DEALDATE", e(o[4])));
                }
            }
            return table(n, out);
        case "DELETE_BESTPAY_ORDER": {
            String[] o = orders.get(d(req, "ORDERSEQ"));
            check(o != null && o[0].equals(a.user), "-5801", "未找到该订单信息");
            check(!o[3].equals("0"), "-5802", "该订单不能删除");
            orders.remove(d(req, "ORDERSEQ"));
            return "";
        }
        case "QUERY_BESTPAY_PRODUCT":
            for (String[] p : products) {
                out.append(row("ProductId", p[0], "PackageName", p[1], "PackageFlee", p[2], "ProductName", p[3], "ProductValue", p[4],
                        "ProductDesc", p[5]));
            }
            return table(products.size(), out);
        case "SUB_ACCOUNT_ADD":
        case "SUB_ACCOUNT_MOD": { // the sub-account (a phone) sees the listed cameras as mounted ones
            String sub = d(req, "SubTelNo"), ids = d(req, "SubIPCS");
            boolean add = op.endsWith("ADD");
            for (String id : ids.split(",")) {
                check(cameras.containsKey(id) && cameras.get(id).owner.equals(a.user), "-5001", "要分享给子帐号的摄像头不存在");
            }
            check(!add || a.parent == null, "-5002", "帐号已经是子帐号");
            check(!add || !accounts.containsKey(sub) || accounts.get(sub).subs.isEmpty(), "-5003", "子帐号已经是主帐号");
            check(add || a.subs.containsKey(sub), "-1", "子帐号不存在");
            a.subs.put(sub, ids);
            if (accounts.containsKey(sub)) {
                accounts.get(sub).parent = a.user;
            }
            return "";
        }
        case "SUB_ACCOUNT_DEL": {
            String sub = d(req, "SubTelNo");
            if (a.subs.remove(sub) != null && accounts.containsKey(sub)) {
                accounts.get(sub).parent = null;
            }
            return "";
        }
        case "SUB_ACCOUNT_QUERY":
            a.subs.forEach((sub, ids) -> out.append(row("SubTelNo", e(sub), "SubIPCS", e(ids))));
            return table(a.subs.size(), out);
        case "GET_DYNAMIC_URL": // UrlId "" lists every link
            for (Map.Entry<String, List<String[]>> u : urls.entrySet()) {
                for (String[] r : text(req, "UrlId").isEmpty() || u.getKey().equals(text(req, "UrlId")) ? u.getValue() : new ArrayList<String[]>()) {
                    n++;
                    out.append(row("UrlInfo", r[0], "Url", e(r[1])));
                }
            }
            return table(n, out);
        default:
            throw new Fail("-9", "不支持的接口: " + op);
        }
    }

    /** A camera on an unused paid card, or for ADD_IPC_FEE from the balance when no card password is given. */
    private Camera addIpc(Account a, String imsi, String cardPassword) throws Fail {
        check(!imsi.isEmpty(), "-1", "摄像头串号不能为空");
        check(cameras.values().stream().noneMatch(c -> c.mac.equals(imsi)), "-1", "该摄像头已被添加");
        String end;
        if (!cardPassword.isEmpty()) {
            end = useCard(a, cardPassword)[4];
        } else {
            check(a.balance >= ADD_IPC_FEE, "-1", "余额不足");
            a.balance -= ADD_IPC_FEE;
            end = later(31 * DAY);
        }
        Camera c = addCamera(a.user, imsi, imsi);
        c.expiration = end;
        return c;
    }

    private String[] useCard(Account a, String password) throws Fail {
        String[] card = cards.get(password);
        check(card != null && card[2] == null, "-1", "点卡密码不正确或已使用");
        card[2] = a.user;
        card[3] = now(FMT);
        card[4] = later(365 * DAY);
        return card;
    }

    private List<Camera> own(Account a) {
        List<Camera> list = new ArrayList<>();
        cameras.values().stream().filter(c -> c.owner.equals(a.user)).forEach(list::add);
        return list;
    }

    /** Own cameras, then those mounted from a main account or a share. */
    private List<Camera> visible(Account a) {
        List<Camera> list = own(a);
        List<String> ids = new ArrayList<>(a.mounted);
        Account parent = a.parent == null ? null : accounts.get(a.parent);
        if (parent != null && parent.subs.containsKey(a.user)) {
            ids.addAll(Arrays.asList(parent.subs.get(a.user).split(",")));
        }
        ids.stream().filter(cameras::containsKey).forEach(id -> list.add(cameras.get(id)));
        return list;
    }

    private Camera mine(Account a, String id) throws Fail {
        Camera c = cameras.get(id);
        check(c != null && c.owner.equals(a.user), "-1", "摄像头不存在");
        return c;
    }

    /** Files of the visible cameras (mac "" = all of them), newest first; channel -1 = any. */
    private List<StoredFile> filesOf(Account a, String mac, int channel) {
        List<String> macs = new ArrayList<>();
        visible(a).forEach(c -> macs.add(c.mac));
        List<StoredFile> list = new ArrayList<>();
        for (int i = files.size() - 1; i >= 0; i--) {
            StoredFile f = files.get(i);
            if (macs.contains(f.mac) && (mac.isEmpty() || f.mac.equals(mac)) && (channel < 0 || f.channel == channel)) {
                list.add(f);
            }
        }
        return list;
    }

    private String[] fileRow(StoredFile f) {
        return new String[] { "FileId", e(f.id), "FileType", e(f.type), "FileName", e(f.name), "FileSize", "" + f.data.length,
                "CreateDate", f.created, "ModifyDate", f.created, "FileLink", e(link(f)), "Status", f.status, "Timeline", "" + f.seq,
                "Mac", e(f.mac), "ThumbLink", e(f.type.equals("IMG") ? link(f) : ""), "IsRead", b(f.read) };
    }

    private String link(StoredFile f) { return url() + "/files/" + f.id; }

    /** The name of the highest level among the account's cameras (the lowest level without cameras). */
    private String maxLevelName(Account a) {
        String id = own(a).stream().map(c -> c.levelId).max(String::compareTo).orElse(levels.get(0)[0]);
        return levels.stream().filter(l -> l[0].equals(id)).map(l -> l[1]).findFirst().orElse("");
    }

    private String[] product(String id) { return products.stream().filter(p -> p[0].equals(id)).findFirst().orElse(null); }
    private String newCode() { return String.format("%06d", random.nextInt(1000000)); }

    // ------------------------------------------------------------------ XML and helpers

    private static void check(boolean ok, String code, String desc) throws Fail {
        if (!ok) {
            throw new Fail(code, desc);
        }
    }

    private static <T> List<T> page(List<T> list, Element req) {
        int start = Math.min(list.size(), Math.max(0, Integer.parseInt(text(req, "Start"))));
        return list.subList(start, Math.min(list.size(), start + Integer.parseInt(text(req, "Length"))));
    }

    private static int channel(Element req) {
        return text(req, "ChannelFlag").isEmpty() ? -1 : Integer.parseInt(text(req, "ChannelFlag"));
    }

    private static String lastNo(String phone) { return phone.substring(Math.max(0, phone.length() - 4)); }

    private static String reply(String result, String desc, String body) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><SessionBody><SipIpcHead>" + el("Result", result)
                + el("ResultDesc", desc) + el("Desp", desc) + "</SipIpcHead>" + body + "</SessionBody></Response>";
    }

    private static String table(int total, CharSequence rows) {
        return "<SipIpcServiceResp>" + el("TotalCount", "" + total) + rows + "</SipIpcServiceResp>";
    }

    private static String resp(String... kv) { return "<SipIpcServiceResp>" + els(kv) + "</SipIpcServiceResp>"; }
    private static String row(String... kv) { return "<DataRow>" + els(kv) + "</DataRow>"; }

    private static String els(String... kv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            sb.append(el(kv[i], kv[i + 1]));
        }
        return sb.toString();
    }

    private static String el(String name, String value) {
        return "<" + name + ">" + esc(value == null ? "" : value) + "</" + name + ">";
    }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    private static Element first(Element parent, String tag) {
        List<Element> list = elements(parent, tag);
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<Element> elements(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }

    private static String text(Element parent, String tag) {
        Element e = first(parent, tag);
        return e == null ? "" : e.getTextContent();
    }

    private static String d(Element parent, String tag) { return DesHelper.decrypt(text(parent, tag)); }
    private static String e(String plain) { return DesHelper.encrypt(plain); }
    private static String b(boolean v) { return v ? "1" : "0"; }
    private static String money(double v) { return String.format(Locale.US, "%.2f", v); }
    static String now(String pattern) { return new SimpleDateFormat(pattern).format(new Date()); }
    static String later(long millis) { return new SimpleDateFormat(FMT).format(new Date(System.currentTimeMillis() + millis)); }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            try {
                m.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length < 2 ? "" : URLDecoder.decode(kv[1], "UTF-8"));
            } catch (Exception ex) {
                m.put(kv[0], kv.length < 2 ? "" : kv[1]);
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
