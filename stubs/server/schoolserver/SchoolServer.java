// Stand-in for the school's web server, which can't be had: every path of shared/API.md, served
// over HTTPS on 127.0.0.1:443 for the three school addresses that ActivitySelectSchool stores.
// Its data is read from a JSON file (setting school.data, default stubs/school-data.json) and kept
// in memory; every answer is computed from that data and from what the app sent. Settings (system
// properties): school.data, school.port (443), school.keystore (the PKCS12 store that
// build/android.sh makes, default target/school.p12) and school.storepass (changeit). An OTP is
// "sent by SMS" by printing it; the payment gateway is not rebuilt, so no bill is ever paid here.
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SchoolServer implements HttpHandler {
    static final int PORT = Integer.getInteger("school.port", 443);
    private final JSONObject data;
    private final KeyPair rsa;
    private final SecureRandom random = new SecureRandom();

    SchoolServer(JSONObject data) throws Exception {
        this.data = data;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        rsa = generator.generateKeyPair();
    }

    /** Starts the server unless something already listens on its port. */
    public static synchronized void ensureRunning() throws Exception {
        try (Socket probe = new Socket("127.0.0.1", PORT)) {
            return;
        } catch (java.io.IOException nothingListens) {
            start();
        }
    }

    static void start() throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(
                System.getProperty("school.data", "stubs/school-data.json"))), StandardCharsets.UTF_8));
        char[] password = System.getProperty("school.storepass", "changeit").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("school.keystore", "target/school.p12"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "school-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", new SchoolServer(data));
        server.start();
    }

    @Override
    public void handle(HttpExchange exchange) {
        byte[] bytes = new byte[0];
        int status = 400;
        String type = "application/json; charset=utf-8";
        try {
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            // A path that starts with "//" reads as an authority: it is put back.
            URI uri = exchange.getRequestURI();
            String path = ((uri.getAuthority() == null ? "" : "/" + uri.getAuthority()) + uri.getPath()).replaceAll("/+", "/");
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            Object answer;
            synchronized (this) {
                answer = answer(host, path, body.toString(StandardCharsets.UTF_8));
            }
            if (answer instanceof byte[]) {
                type = ((byte[]) answer)[0] == '%' ? "application/pdf" : "image/png";
            } else if (path.contains("/getwebpage/")) {
                type = "text/html; charset=utf-8";
            } else if (path.endsWith("/getrsakey")) {
                type = "text/plain";
            }
            bytes = answer == null ? new byte[0]
                    : answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
            status = answer == null ? 404 : 200;
        } catch (Exception e) {
            System.out.println("School server: " + exchange.getRequestURI() + ": " + e);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            out.write(bytes);
        } catch (Exception e) {
            System.out.println("School server: " + exchange.getRequestURI() + ": " + e);
        }
    }

    /** The answer to one request: a JSONArray, JSONObject, String or bytes; null is "not found". */
    Object answer(String host, String path, String body) throws Exception {
        String[] parts = path.split("/");
        if (parts.length == 3 && parts[1].equals("photos") && parts[2].endsWith(".png")) {
            String photo = data.getJSONObject("photos").optString(parts[2].replace(".png", ""), "");
            return photo.isEmpty() ? null : Base64.getDecoder().decode(photo);
        }
        int api = path.indexOf("/mobileapi/");
        if (api < 0) {
            return null;
        }
        String[] a = (path.substring(api + "/mobileapi/".length()) + " ").split("/");
        String name = a[0].trim();
        String a1 = arg(a, 1), a2 = arg(a, 2), a3 = arg(a, 3);
        switch (name) {
            case "getdomainversions": {
                JSONObject school = data.getJSONObject("schools").optJSONObject(host);
                return school == null ? new JSONArray() : new JSONArray().put(new JSONObject().put("versionname", school.getString("versionname")));
            }
            case "getevents":
                return above(data.getJSONArray("events"), a1, null);
            case "getannouncements":
                return above(data.getJSONArray("announcements"), a1, null);
            case "getsmsbystudentmobile":
                return above(data.getJSONArray("messages"), a1, a2);
            case "getpushid":
                data.getJSONArray("pushtokens").put(a1);
                return new JSONObject().put("status", "success");
            case "getloginmobile":
                data.getJSONArray("logins").put(new JSONObject().put("mobile", a1).put("token", a2));
                return new JSONObject().put("status", "success");
            case "sendotpmobile":
                return find("students", "mobile", a1) == null ? new JSONArray() : otp(a1);
            case "sendotp":
                return find("students", "regno", a1) == null ? new JSONArray() : otp(find("students", "regno", a1).getString("mobile"));
            case "sendotptoemp":
                return find("staff", "empcode", a1) == null ? new JSONArray() : otp(find("staff", "empcode", a1).getString("mobile"));
            case "getstudentbymobile": {
                JSONArray out = new JSONArray();
                for (JSONObject s : rows("students", "mobile", a1)) {
                    out.put(student(host, s));
                }
                return out;
            }
            case "getmobilebyregno":
                return mobileOf(find("students", "regno", a1));
            case "getmobilebyemp":
                return mobileOf(find("staff", "empcode", a1));
            case "getstaffprofile": {
                JSONObject s = find("staff", "empcode", a1);
                if (s == null) {
                    return new JSONArray();
                }
                JSONObject out = new JSONObject(s.toString());
                out.put("classname", nameOf("classes", s.getString("classid")));
                out.put("sectionname", nameOf("sections", s.getString("secid")));
                return new JSONArray().put(out);
            }
            case "getwebpages": {
                JSONArray out = new JSONArray();
                for (JSONObject p : rows("pages", null, null)) {
                    out.put(new JSONObject().put("id", p.getString("id")).put("title", p.getString("title")));
                }
                return out;
            }
            case "getwebpage": {
                JSONObject p = find("pages", "id", a1);
                return p == null ? "" : "<html><body>" + p.getString("html") + "</body></html>";
            }
            case "getresult": {
                JSONArray out = new JSONArray();
                for (JSONObject r : rows("results", "regno", a1)) {
                    JSONObject row = new JSONObject(r.toString());
                    row.remove("regno");
                    out.put(row);
                }
                return out;
            }
            case "getexamtimetable": {
                JSONObject s = find("students", "regno", a1);
                JSONArray out = new JSONArray();
                for (JSONObject e : s == null ? new JSONObject[0] : rows("exams", "classid", s.getString("class"))) {
                    out.put(new JSONObject(e.toString()).put("class", nameOf("classes", s.getString("class"))));
                }
                return out;
            }
            case "getattendancebyregno":
                return attendance(a1);
            case "saveleaverequest": {
                if (find("students", "regno", a1) == null) {
                    return new JSONObject();
                }
                long days = ChronoUnit.DAYS.between(LocalDate.parse(a2), LocalDate.parse(a3)) + 1;
                data.getJSONArray("leaverequests").put(new JSONObject().put("regno", a1).put("fromdate", a2)
                        .put("todate", a3).put("reason", a(a, 4)).put("isapproved", "0").put("count", days));
                return new JSONObject().put("status", "success");
            }
            case "getcircular":
                return data.getJSONArray("circulars");
            case "gethomeworks": {
                JSONArray out = new JSONArray();
                for (JSONObject h : rows("homework", "senddate", a3)) {
                    if (h.getString("classid").equals(a1) && h.getString("sectionid").equals(a2)) {
                        out.put(new JSONObject().put("content", h.getString("message")));
                    }
                }
                return out;
            }
            case "gettimetable": {
                JSONArray out = new JSONArray();
                for (JSONObject t : rows("timetable", "classid", a1)) {
                    if (t.getString("secid").equals(a2)) {
                        JSONObject teacher = find("staff", "empcode", t.getString("empcode"));
                        out.put(new JSONObject().put("day", t.getString("day")).put("hour", t.getString("hour"))
                                .put("subname", t.getString("subname")).put("empname", teacher == null ? "" : teacher.getString("empname")));
                    }
                }
                return out;
            }
            case "gettimetablebyemp": {
                JSONArray out = new JSONArray();
                for (JSONObject t : rows("timetable", "empcode", a1)) {
                    out.put(new JSONObject().put("day", t.getString("day")).put("hour", t.getString("hour"))
                            .put("subname", t.getString("subname")).put("cls", nameOf("classes", t.getString("classid")))
                            .put("sec", nameOf("sections", t.getString("secid"))));
                }
                return out;
            }
            case "getempsmslogs": {
                JSONArray out = new JSONArray();
                for (JSONObject l : rows("smslogs", "empcode", a1)) {
                    out.put(new JSONObject().put("reason", l.getString("reason")).put("send_date", l.getString("send_date"))
                            .put("msg", l.getString("msg")));
                }
                return out;
            }
            case "getstaffstudents":
                return classStudents(a1, a2, true);
            case "sendhomeworkbystaff": {
                JSONObject homework = new JSONObject(body);
                data.getJSONArray("homework").put(homework);
                log(homework.getString("employeecode"), "Homework", homework.getString("senddate"), homework.getString("message"));
                return new JSONObject().put("message", "Homework sent to " + classStudents(homework.getString("classid"),
                        homework.getString("sectionid"), false).length() + " students");
            }
            case "sendmsgbystaff": {
                JSONArray students = classStudents(a2, a3, false);
                for (int i = 0; i < students.length(); i++) {
                    message(students.getJSONObject(i), arg(a, 4), a(a, 5));
                }
                log(a1, "Class message", arg(a, 4), a(a, 5));
                return new JSONObject().put("message", "Message sent to " + students.length() + " students");
            }
            case "sendmsgbystafftosingle": {
                JSONObject student = find("students", "regno", a2);
                if (student == null) {
                    return new JSONObject();
                }
                message(student, today(), a(a, 3));
                log(a1, "Message to " + student.getString("stdname"), today(), a(a, 3));
                return new JSONObject().put("message", "Message sent to " + student.getString("stdname"));
            }
            case "getfeesbystudent":
                return fees(a1);
            case "savepayment": {
                JSONObject order = new JSONObject(body);
                if (find("students", "regno", order.getString("regno")) == null) {
                    return new JSONObject();
                }
                int billid = data.getJSONArray("bills").length() + 1;
                data.getJSONArray("bills").put(new JSONObject().put("billid", String.valueOf(billid))
                        .put("regno", order.getString("regno")).put("order_id", order.getString("order_id"))
                        .put("billdate", today()).put("netamount", order.get("netamount").toString())
                        .put("status", "Unpaid").put("items", new JSONArray(order.getString("data"))));
                return new JSONObject().put("billid", String.valueOf(billid));
            }
            case "getrsakey":
                return Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded());
            case "getpaymenthistory": {
                JSONArray out = new JSONArray();
                for (JSONObject b : rows("bills", "regno", a1)) {
                    out.put(new JSONObject().put("billid", b.getString("billid")).put("billdate", b.getString("billdate"))
                            .put("netamount", b.getString("netamount")).put("status", b.getString("status")));
                }
                return out;
            }
            case "getreceiptbyid": {
                JSONObject bill = find("bills", "billid", a1);
                return bill == null ? "" : receipt(host, bill);
            }
            default:
                return null;
        }
    }

    private static String arg(String[] a, int i) {
        return i < a.length ? a[i].trim() : "";
    }

    /** Segment i and, for free text, every segment after it: a message may hold a "/". */
    private static String a(String[] a, int i) {
        return String.join("/", Arrays.copyOfRange(a, Math.min(i, a.length), a.length)).trim();
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private JSONObject[] rows(String table, String key, String value) throws Exception {
        JSONArray all = data.getJSONArray(table);
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < all.length(); i++) {
            if (key == null || all.getJSONObject(i).optString(key).equals(value)) {
                out.add(all.getJSONObject(i));
            }
        }
        return out.toArray(new JSONObject[0]);
    }

    private JSONObject find(String table, String key, String value) throws Exception {
        JSONObject[] found = rows(table, key, value);
        return found.length == 0 ? null : found[0];
    }

    private String nameOf(String table, String id) throws Exception {
        JSONObject row = find(table, "id", id);
        return row == null ? "" : row.getString("name");
    }

    private JSONArray above(JSONArray items, String lastId, String mobile) throws Exception {
        JSONArray out = new JSONArray();
        long last = lastId.matches("\\d+") ? Long.parseLong(lastId) : 0;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getLong("id") > last && (mobile == null || item.getString("mobile").equals(mobile))) {
                out.put(item);
            }
        }
        return out;
    }

    private JSONArray otp(String mobile) throws Exception {
        String otp = String.valueOf(1000 + random.nextInt(9000));
        System.out.println("SMS to " + mobile + ": your OTP is " + otp);
        return new JSONArray().put(new JSONObject().put("OTP", otp));
    }

    private JSONArray mobileOf(JSONObject person) throws Exception {
        return person == null ? new JSONArray() : new JSONArray().put(new JSONObject().put("mobile", person.getString("mobile")));
    }

    private JSONObject student(String host, JSONObject s) throws Exception {
        JSONObject out = new JSONObject(s.toString());
        out.put("cls", nameOf("classes", s.getString("class")));
        out.put("sec", nameOf("sections", s.getString("section")));
        out.put("photo", data.getJSONObject("photos").has(s.getString("regno"))
                ? "https://" + host + "/photos/" + s.getString("regno") + ".png" : "");
        return out;
    }

    private JSONArray classStudents(String classid, String secid, boolean brief) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject s : rows("students", "class", classid)) {
            if (s.getString("section").equals(secid)) {
                out.put(brief ? new JSONObject().put("stdname", s.getString("stdname")).put("regno", s.getString("regno")) : s);
            }
        }
        return out;
    }

    private void message(JSONObject student, String date, String text) throws Exception {
        JSONArray messages = data.getJSONArray("messages");
        messages.put(new JSONObject().put("id", messages.length() + 1).put("idate", today())
                .put("studentname", student.getString("stdname")).put("send_date", date)
                .put("send_time", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")))
                .put("message", text).put("mobile", student.getString("mobile")).put("response", "Sent"));
    }

    private void log(String empcode, String reason, String date, String text) throws Exception {
        data.getJSONArray("smslogs").put(new JSONObject().put("empcode", empcode).put("reason", reason)
                .put("send_date", date).put("msg", text));
    }

    private JSONObject attendance(String regno) throws Exception {
        JSONObject att = data.getJSONObject("attendance");
        JSONArray records = att.getJSONArray("records");
        JSONArray leave = new JSONArray();
        int completed = 0, present = 0;
        for (int i = 0; i < records.length(); i++) {
            JSONObject r = records.getJSONObject(i);
            if (r.getString("regno").equals(regno)) {
                completed++;
                if (r.getBoolean("present")) {
                    present++;
                } else {
                    leave.put(new JSONObject().put("attdate", r.getString("attdate")).put("remark", r.getString("remark")));
                }
            }
        }
        if (completed == 0) {
            return new JSONObject();
        }
        JSONArray requests = new JSONArray();
        for (JSONObject l : rows("leaverequests", "regno", regno)) {
            long days = ChronoUnit.DAYS.between(LocalDate.parse(l.getString("fromdate")), LocalDate.parse(l.getString("todate"))) + 1;
            requests.put(new JSONObject(l.toString()).put("count", String.valueOf(days)));
        }
        return new JSONObject().put("academicyear", att.getString("academicyear")).put("workingdays", att.getString("workingdays"))
                .put("completeddays", String.valueOf(completed)).put("presentdays", String.valueOf(present))
                .put("leavedate", leave).put("leaverequestdates", requests);
    }

    private JSONObject fees(String regno) throws Exception {
        JSONObject s = find("students", "regno", regno);
        JSONArray items = new JSONArray();
        for (JSONObject f : s == null ? new JSONObject[0] : rows("fees", "classid", s.getString("class"))) {
            items.put(new JSONObject().put("termgroup", f.getInt("termgroup")).put("category", f.getInt("category"))
                    .put("feeamount", f.getDouble("feeamount")));
        }
        if (items.length() == 0) {
            return new JSONObject().put("status", 0);
        }
        return new JSONObject().put("status", 1).put("termgroup", data.getJSONArray("termgroups"))
                .put("category", data.getJSONArray("feecategories")).put("data", items);
    }

    /** A one-page PDF listing the bill. */
    private byte[] receipt(String host, JSONObject bill) throws Exception {
        JSONObject s = find("students", "regno", bill.getString("regno"));
        List<String> lines = new ArrayList<String>();
        lines.add("Fee receipt - " + host);
        lines.add("Bill " + bill.getString("billid") + "   Date " + bill.getString("billdate"));
        lines.add("Student " + (s == null ? "" : s.getString("stdname")) + "   Reg No " + bill.getString("regno"));
        lines.add("Order " + bill.getString("order_id"));
        JSONArray items = bill.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            lines.add("Term " + item.opt("termgroup") + "  category " + item.opt("category") + "  " + item.opt("feeamount"));
        }
        lines.add("Total " + bill.getString("netamount") + "   Status " + bill.getString("status"));
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 790 Td 18 TL");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*");
        }
        text.append(" ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
