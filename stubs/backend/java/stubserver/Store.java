// The small working replacement of the app's backend, for tests and local runs.
// In-memory data: the seed catalogue read from seed.json, and everything the app creates.
package stubserver;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/** All state of one server. Public so that tests can look at what the app stored. */
public final class Store {
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final DateTimeFormatter SHORT = DateTimeFormatter.ofPattern("MM/dd/yy");
    static final List<String> ROLES_TEACHING = List.of("Teacher", "Admin");

    // ---- seed catalogue (read-only) ------------------------------------------------------------

    static final class Seed {
        List<Named> masterClasses = List.of();
        List<Named> targetExams = List.of();
        Map<String, List<Subject>> subjects = Map.of();
        List<Question> questions = List.of();
        List<CatalogueTest> tests = List.of();
        List<Plan> plans = List.of();
        Map<String, List<LandingGroup>> landing = Map.of();
        Map<String, Page> pages = Map.of();
    }

    static final class Named {
        String id;
        String name;
    }

    static final class Subject {
        String name;
        String color;
        List<Chapter> chapters = List.of();
    }

    static final class Chapter {
        String name;
        String content;
    }

    /** A bank question; answer is the 1-based number of the right option. */
    static final class Question {
        String id, examId, subject, chapter, text, hindiText, direction, hint, hindiHint;
        List<String> options = List.of();
        List<String> hindiOptions = List.of();
        int answer;

        String optionId(int index) {
            return id + "-" + (index + 1);
        }
    }

    /** A practice, quick, interactive, concept-card or online test of the catalogue. */
    static final class CatalogueTest {
        String masterId, examId, type, subject, chapter, examName, displayName, color;
        int level, coins, minutes, hindi;
        boolean premium;
        List<String> questions = List.of();
    }

    static final class Plan {
        String planId, examId, courseName, description;
        int validity, regularPrice, currentPrice;
    }

    static final class LandingGroup {
        String section;
        List<LandingItem> items = List.of();
    }

    static final class LandingItem {
        String name, color, page;
    }

    static final class Page {
        String title, html;
    }

    // ---- what the app creates ------------------------------------------------------------------

    public static final class User {
        public String id, email, name, phone, role, examId, partnerId = "", deviceToken = "", created;
        String passwordHash, tempPasswordHash;
        LocalDateTime tempPasswordUntil;

        public boolean teaches() {
            return ROLES_TEACHING.contains(role);
        }
    }

    public static final class Partner {
        public String id, brandName, logoFileId = "";
        /** Students who were ever approved into one of the partner's batches. */
        public final Set<String> students = new LinkedHashSet<>();
        public final Set<String> blocked = new LinkedHashSet<>();
    }

    public static final class Batch {
        public String id, batchId, partnerId, name, description = "", subject = "", targetExam = "", className = "",
                timing = "", location = "", created;
    }

    public static final class Member {
        public String batchId, userId, status = "", requestedOn = "", joinedOn = "";
    }

    public static final class Fee {
        public String batchId, userId, amount, nextDueDate, lastPaidDate;
    }

    public static final class Test {
        public String id, partnerId, title, examId, testDate, created;
        public int minutes;
        public List<String> questionIds = new ArrayList<>(), batchIds = new ArrayList<>();
    }

    public static final class Attempt {
        public String id, userId, quizKey, title, started, submitted;
        public int right, wrong, unattempted, seconds;
    }

    /** A payment confirmation the app sent; no payment can be verified here, so each one is refused. */
    public static final class Payment {
        public String userId, paymentId, amount, planId, status;
    }

    public static final class Doc {
        public String id, partnerId, uploadType, topic, subject, chapter, description, dueDate, url, fileId = "", level = "", created;
        public List<String> batchIds = new ArrayList<>();
    }

    public static final class Submission {
        public String id, docId, userId, fileId, feedback = "", submitted;
    }

    public static final class Notice {
        public String id, partnerId, subject, message, fileId = "", created;
        public List<String> batchIds = new ArrayList<>();
    }

    public static final class Meeting {
        public String id, partnerId, title, description, url, date, created;
        public boolean enabled = true;
        public List<String> batchIds = new ArrayList<>();
        /** userId to the time the student joined. */
        public final Map<String, String> attendance = new LinkedHashMap<>();
    }

    public static final class StoredFile {
        public String id, name, contentType;
        public byte[] bytes;

        public String path() {
            return "files/" + id + "/" + java.net.URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
        }
    }

    final Seed seed;
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Partner> partners = new LinkedHashMap<>();
    /** Batches by their code (batchId), which every other record refers to. */
    public final Map<String, Batch> batches = new LinkedHashMap<>();
    public final List<Member> members = new ArrayList<>();
    public final List<Fee> fees = new ArrayList<>();
    public final Map<String, Test> tests = new LinkedHashMap<>();
    /** Started quizzes: userId + "|" + quiz key to the start time. */
    final Map<String, LocalDateTime> quizStarts = new LinkedHashMap<>();
    public final List<Attempt> attempts = new ArrayList<>();
    public final List<Payment> payments = new ArrayList<>();
    public final Map<String, Doc> docs = new LinkedHashMap<>();
    public final List<Submission> submissions = new ArrayList<>();
    public final Map<String, Notice> notices = new LinkedHashMap<>();
    public final Map<String, Meeting> meetings = new LinkedHashMap<>();
    public final Map<String, StoredFile> files = new LinkedHashMap<>();
    /** Mail the server would have sent (no mail leaves this machine): one line per message. */
    public final List<String> outbox = new ArrayList<>();

    private final SecureRandom random = new SecureRandom();
    private int counter;

    private Store(Seed seed) {
        this.seed = seed;
    }

    static Store load() {
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            if (in == null) throw new IllegalStateException("seed.json is not on the class path");
            return new Store(Http.GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- ids, time, passwords ------------------------------------------------------------------

    String nextId(String prefix) {
        return prefix + (++counter);
    }

    /** A short random code (batch invite codes). */
    String code() {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 6; i++) b.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return b.toString();
    }

    static String now() {
        return LocalDateTime.now().withNano(0).format(ISO);
    }

    String hash(String password) {
        byte[] salt = new byte[8];
        random.nextBytes(salt);
        return HexFormat.of().formatHex(salt) + ":" + digest(HexFormat.of().formatHex(salt), password);
    }

    static boolean matches(String stored, String password) {
        if (stored == null) return false;
        String[] p = stored.split(":");
        return MessageDigest.isEqual(p[1].getBytes(StandardCharsets.UTF_8), digest(p[0], password).getBytes(StandardCharsets.UTF_8));
    }

    private static String digest(String salt, String password) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            return HexFormat.of().formatHex(md.digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean checkPassword(User u, String password) {
        return matches(u.passwordHash, password)
                || (u.tempPasswordUntil != null && u.tempPasswordUntil.isAfter(LocalDateTime.now()) && matches(u.tempPasswordHash, password));
    }

    // ---- look-ups ------------------------------------------------------------------------------

    /** A user by e-mail (any case), id or phone number. */
    public User findUser(String login) {
        if (login == null || login.isEmpty()) return null;
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(login) || u.id.equals(login) || u.phone.equals(login)) return u;
        }
        return null;
    }

    boolean isExam(String examId) {
        return seed.targetExams.stream().anyMatch(e -> e.id.equals(examId));
    }

    String examName(String examId) {
        return seed.targetExams.stream().filter(e -> e.id.equals(examId)).map(e -> e.name).findFirst().orElse(examId);
    }

    String defaultExam() {
        return seed.targetExams.get(0).id;
    }

    Question question(String id) {
        return seed.questions.stream().filter(q -> q.id.equals(id)).findFirst().orElse(null);
    }

    CatalogueTest catalogueTest(String masterId) {
        return seed.tests.stream().filter(t -> t.masterId.equalsIgnoreCase(masterId)).findFirst().orElse(null);
    }

    Subject subject(String examId, String name) {
        return seed.subjects.getOrDefault(examId, List.of()).stream().filter(s -> s.name.equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** A batch by its code (batchId), internal id, or, within a partner, its name. */
    public Batch batch(String ref, String partnerId) {
        if (ref == null || ref.isEmpty()) return null;
        for (Batch b : batches.values()) {
            if (b.batchId.equalsIgnoreCase(ref) || b.id.equals(ref)) return b;
        }
        for (Batch b : batches.values()) {
            if (b.partnerId.equals(partnerId) && b.name.equalsIgnoreCase(ref)) return b;
        }
        return null;
    }

    /** The partner's batch codes for the given references; refuses an empty or unknown one. */
    List<String> partnerBatches(User teacher, List<String> refs) {
        if (refs.isEmpty()) throw Http.bad("Select at least one class");
        List<String> out = new ArrayList<>();
        for (String ref : refs) {
            Batch b = batch(ref, teacher.partnerId);
            if (b == null || !b.partnerId.equals(teacher.partnerId)) throw Http.bad("Unknown class: " + ref);
            if (!out.contains(b.batchId)) out.add(b.batchId);
        }
        return out;
    }

    Batch ownBatch(User teacher, String ref) {
        Batch b = batch(ref, teacher.partnerId);
        if (b == null || !b.partnerId.equals(teacher.partnerId)) throw Http.notFound("No such class");
        return b;
    }

    List<Batch> partnerBatchList(String partnerId) {
        return batches.values().stream().filter(b -> b.partnerId.equals(partnerId)).collect(Collectors.toList());
    }

    Member member(String batchId, String userId) {
        return members.stream().filter(m -> m.batchId.equals(batchId) && m.userId.equals(userId)).findFirst().orElse(null);
    }

    List<Member> membersOf(String batchId, String status) {
        return members.stream().filter(m -> m.batchId.equals(batchId) && m.status.equals(status)).collect(Collectors.toList());
    }

    /** A student's batches with the given status; approved ones of a partner that blocked the student are left out. */
    List<Batch> studentBatches(User student, String status) {
        List<Batch> out = new ArrayList<>();
        for (Member m : members) {
            Batch b = batches.get(m.batchId);
            if (b == null || !m.userId.equals(student.id) || !m.status.equals(status)) continue;
            Partner p = partners.get(b.partnerId);
            if (status.equals("Approved") && p != null && p.blocked.contains(student.id)) continue;
            out.add(b);
        }
        return out;
    }

    /** The first of the student's active batches among the targets, or null. */
    Batch targetBatch(User student, List<String> targetBatchIds) {
        return studentBatches(student, "Approved").stream().filter(b -> targetBatchIds.contains(b.batchId)).findFirst().orElse(null);
    }

    /** A student the partner knows, by userName (e-mail) or userId. */
    User partnerStudent(User teacher, String ref) {
        User u = findUser(ref);
        Partner p = partners.get(teacher.partnerId);
        if (u == null || p == null || !p.students.contains(u.id)) throw Http.notFound("No such student");
        return u;
    }

    StoredFile storeFile(Http.Part part) {
        StoredFile f = new StoredFile();
        f.id = nextId("f");
        f.name = part.filename.isEmpty() ? "file" : part.filename.replaceAll(".*[/\\\\]", "");
        String declared = part.contentType == null ? "" : part.contentType;
        String guessed = java.net.URLConnection.guessContentTypeFromName(f.name);
        f.contentType = !declared.isEmpty() && !declared.startsWith("multipart/") && !declared.startsWith("application/octet-stream")
                ? declared : guessed != null ? guessed : "application/octet-stream";
        f.bytes = part.data;
        files.put(f.id, f);
        return f;
    }

    /** The served path of a stored file, or "" for none. */
    String filePath(String fileId) {
        StoredFile f = files.get(fileId);
        return f == null ? "" : f.path();
    }
}
