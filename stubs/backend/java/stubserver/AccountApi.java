// The small working replacement of the app's backend, for tests and local runs.
// Accounts (register, teacher register, login, passwords, device token), master data and landing.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer.Access;
import stubserver.Http.Req;
import stubserver.Store.User;

import static stubserver.Http.obj;

final class AccountApi {
    private static final long TOKEN_SECONDS = 30L * 24 * 3600;

    private final Store store;
    private final Jwt jwt;

    private AccountApi(Store store, Jwt jwt) {
        this.store = store;
        this.jwt = jwt;
    }

    static void register(BackendServer s, Store store, Jwt jwt) {
        AccountApi a = new AccountApi(store, jwt);
        s.api("POST", "Security/register", Access.PUBLIC, a::registerStudent);
        s.api("POST", "security/TeacherRegister", Access.PUBLIC, a::registerTeacher);
        s.api("POST", "Security/login", Access.PUBLIC, a::login);
        s.api("POST", "Security/ChangePassword", Access.USER, a::changePassword);
        s.api("POST", "security/ForgotPassword", Access.PUBLIC, a::forgotPassword);
        s.api("POST", "security/PostDeviceId", Access.USER, a::postDeviceId);
        s.api("GET", "master/GetMasterClass", Access.OPTIONAL, r -> named(store.seed.masterClasses));
        s.api("GET", "master/GetTargetExams", Access.OPTIONAL, r -> named(store.seed.targetExams));
        s.api("GET", "landing/GetData/{examid}", Access.PUBLIC, a::landing);
    }

    // ---- accounts ------------------------------------------------------------------------------

    /** Sign-up errors come back as 200 with a statusCode text, which the sign-up screen shows. */
    private static JsonObject refusal(String text) {
        return obj("statusCode", text);
    }

    private JsonElement registerStudent(Req r) {
        String email = r.str("Email"), password = r.str("Password"), name = r.str("FullName"), phone = r.str("MobileNumber");
        JsonObject refused = checkNewAccount(name, phone, email, password, r.str("ConfirmPassword"));
        if (refused != null) return refused;
        String exam = r.str("Class");
        User u = newUser(email, name, phone, password, "Student", store.isExam(exam) ? exam : store.defaultExam());
        return loginReply(r, u);
    }

    private JsonElement registerTeacher(Req r) {
        String email = r.str("EmailId"), password = r.str("Password"), name = r.str("Name"), phone = r.str("PhoneNumber");
        String institution = r.str("InstitutionName");
        JsonObject refused = checkNewAccount(name, phone, email, password, r.str("ConfirmPassword"));
        if (refused != null) return refused;
        if (institution.isEmpty()) return refusal("Institution name is required");
        Store.Partner p = new Store.Partner();
        p.id = store.nextId("P");
        p.brandName = institution;
        if (r.file() != null) p.logoFileId = store.storeFile(r.file()).id;
        store.partners.put(p.id, p);
        User u = newUser(email, name, phone, password, "Teacher", store.defaultExam());
        u.partnerId = p.id;
        return loginReply(r, u);
    }

    private JsonObject checkNewAccount(String name, String phone, String email, String password, String confirm) {
        if (name.isEmpty()) return refusal("Name is required");
        if (phone.isEmpty()) return refusal("Mobile number is required");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return refusal("A valid e-mail is required");
        if (password.isEmpty()) return refusal("Password is required");
        if (!password.equals(confirm)) return refusal("Passwords do not match");
        if (store.findUser(email) != null) return refusal("DuplicateEmail: " + email + " is already registered");
        return null;
    }

    private User newUser(String email, String name, String phone, String password, String role, String examId) {
        User u = new User();
        u.id = store.nextId("u");
        u.email = email;
        u.name = name;
        u.phone = phone;
        u.role = role;
        u.examId = examId;
        u.passwordHash = store.hash(password);
        u.created = Store.now();
        store.users.put(u.id, u);
        return u;
    }

    private JsonElement login(Req r) {
        String login = r.str("Email", "UserName", "Username", "PhoneNumber", "MobileNumber", "Login");
        User u = store.findUser(login);
        if (u == null || !store.checkPassword(u, r.str("Password"))) return refusal("Invalid username or password");
        return loginReply(r, u);
    }

    /** The Login body: id, the token and its lifetime in seconds. */
    private JsonObject loginReply(Req r, User u) {
        Store.Partner p = store.partners.get(u.partnerId);
        long now = System.currentTimeMillis() / 1000;
        String token = jwt.sign(obj(
                "sub", u.id,
                "name", u.name,
                "ClientId", u.email,
                "examId", u.examId,
                "phoneNumber", u.phone,
                "role", u.role,
                "PartnerLogo", p == null ? "" : r.abs(store.filePath(p.logoFileId)),
                "PartnerId", p == null ? "" : p.id,
                "BrandName", p == null ? "" : p.brandName,
                "iat", now,
                "exp", now + TOKEN_SECONDS));
        return obj("id", u.id, "authToken", token, "expiresIn", TOKEN_SECONDS);
    }

    /** Success has no statusCode object (the screen closes); a refusal carries one (the screen stays). */
    private JsonElement changePassword(Req r) {
        String next = r.str("NewPassword");
        if (!store.checkPassword(r.user, r.str("OldPassword"))) {
            return obj("statusCode", obj("statusCode", 400), "status", "Old password is incorrect");
        }
        if (next.isEmpty() || !next.equals(r.str("ConfirmPassword"))) {
            return obj("statusCode", obj("statusCode", 400), "status", "New passwords do not match");
        }
        r.user.passwordHash = store.hash(next);
        r.user.tempPasswordHash = null;
        r.user.tempPasswordUntil = null;
        return obj("status", "Password changed successfully");
    }

    /**
     * Issues a temporary password valid for an hour beside the current one, "mailed" to the
     * server's outbox and console since no mail leaves this machine.
     */
    private JsonElement forgotPassword(Req r) {
        User u = store.findUser(r.str("Email"));
        if (u == null || !u.email.equalsIgnoreCase(r.str("Email"))) {
            return obj("statusCode", obj("statusCode", 404), "status", "Email not registered");
        }
        String temp = store.code().toLowerCase() + store.code();
        u.tempPasswordHash = store.hash(temp);
        u.tempPasswordUntil = LocalDateTime.now().plusHours(1);
        String mail = "To " + u.email + ": your temporary password is " + temp + " (valid for one hour)";
        store.outbox.add(mail);
        System.out.println("[replacement backend] mail " + mail);
        return obj("statusCode", obj("statusCode", 200), "status", "A temporary password has been sent to " + u.email);
    }

    /** Keeps the device (push) token for the user; takes the first text value of the body. */
    private JsonElement postDeviceId(Req r) {
        String token = r.str("DeviceId", "deviceId", "DeviceToken", "deviceToken", "token", "Token", "");
        if (token.isEmpty() && r.json != null && r.json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : r.json.getAsJsonObject().entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    token = e.getValue().getAsString().trim();
                    break;
                }
            }
        }
        if (token.isEmpty()) throw Http.bad("No device token in the body");
        r.user.deviceToken = token;
        return obj("status", "ok");
    }

    // ---- master data and landing ---------------------------------------------------------------

    private static JsonArray named(List<Store.Named> list) {
        JsonArray a = new JsonArray();
        for (Store.Named n : list) a.add(obj("id", n.id, "name", n.name));
        return a;
    }

    /** The landing sections of an exam, then those for every exam ("*"). */
    private JsonElement landing(Req r) {
        JsonArray out = new JsonArray();
        for (String key : List.of(r.param(0), "*")) {
            for (Store.LandingGroup g : store.seed.landing.getOrDefault(key, List.of())) {
                JsonArray items = new JsonArray();
                for (Store.LandingItem it : g.items) {
                    items.add(obj("name", it.name,
                            "imageUrl", r.abs(Pages.iconPath(it.color)),
                            "redirectUrl", it.page == null ? "" : r.abs("pages/" + it.page)));
                }
                out.add(obj("section", g.section, "landingSections", items));
            }
        }
        return out;
    }
}
