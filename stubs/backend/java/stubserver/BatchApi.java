// The small working replacement of the app's backend, for tests and local runs.
// Batches, their students, join requests and approvals, student management and fees.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;

import stubserver.BackendServer.Access;
import stubserver.Http.Req;
import stubserver.Store.Batch;
import stubserver.Store.Member;
import stubserver.Store.Partner;
import stubserver.Store.User;

import static stubserver.Http.obj;
import static stubserver.Http.ok;

final class BatchApi {
    private final Store store;

    private BatchApi(Store store) {
        this.store = store;
    }

    static void register(BackendServer s, Store store) {
        BatchApi a = new BatchApi(store);
        s.api("POST", "batch/Create", Access.TEACHER, a::create);
        s.api("POST", "batch/update", Access.TEACHER, a::update);
        s.api("GET", "batch/Delete", Access.TEACHER, a::delete);
        s.api("GET", "batch/GetBatch", Access.OPTIONAL, a::getBatch);
        s.api("GET", "batch/GetStudentList", Access.TEACHER, a::studentList);
        s.api("GET", "batch/GetAllApprovedStudents", Access.TEACHER, a::approvedStudents);
        s.api("POST", "batch/UpdateBatchforstudents", Access.TEACHER, a::updateBatchStudents);
        s.api("GET", "batch/GetAllpendingStudents", Access.TEACHER, a::pendingStudents);
        s.api("GET", "batch/ApproveBatchRequest", Access.TEACHER, r -> a.decide(r, "Approved"));
        s.api("GET", "batch/RejectBatchRequest", Access.TEACHER, r -> a.decide(r, "Rejected"));
        s.api("GET", "admin/deleteStudent", Access.TEACHER, a::deleteStudent);
        s.api("GET", "admin/BlockStudent", Access.TEACHER, r -> a.block(r, true));
        s.api("GET", "admin/unBlockStudent", Access.TEACHER, r -> a.block(r, false));
        s.api("GET", "recommendation/JoinClass", Access.STUDENT, a::joinClass);
        s.api("GET", "recommendation/GetMyBatch", Access.STUDENT, r -> a.batches(store.studentBatches(r.user, "Approved")));
        s.api("GET", "recommendation/GetPendingBatch", Access.STUDENT, r -> a.batches(store.studentBatches(r.user, "Pending")));
        s.api("GET", "recommendation/GetBatchById", Access.USER, a::batchById);
        s.api("POST", "fee/AddFee", Access.TEACHER, a::addFee);
        s.api("GET", "fee/GetfeeBybatchId", Access.TEACHER, a::feesOfBatch);
    }

    /** The Batches model. */
    static JsonObject batchJson(Batch b) {
        return obj("id", b.id, "batchId", b.batchId, "batchName", b.name, "batchDescription", b.description,
                "location", b.location, "timing", b.timing, "subject", b.subject, "targetExam", b.targetExam,
                "class", b.className, "createdDate", b.created);
    }

    private JsonArray batches(List<Batch> list) {
        JsonArray a = new JsonArray();
        for (Batch b : list) a.add(batchJson(b));
        return a;
    }

    // ---- batches -------------------------------------------------------------------------------

    private JsonElement create(Req r) {
        Batch b = new Batch();
        b.id = store.nextId("");
        do {
            b.batchId = store.code();
        } while (store.batch(b.batchId, "") != null);
        b.partnerId = r.user.partnerId;
        b.created = Store.now();
        fill(b, r);
        store.batches.put(b.batchId, b);
        return batchJson(b);
    }

    private JsonElement update(Req r) {
        String ref = r.str("BatchId");
        Batch b = store.ownBatch(r.user, ref.isEmpty() ? r.str("id") : ref);
        fill(b, r);
        return batchJson(b);
    }

    private static void fill(Batch b, Req r) {
        String name = r.str("BatchName");
        if (name.isEmpty()) throw Http.bad("Class name is required");
        b.name = name;
        b.description = r.str("Description");
        b.subject = r.str("subject");
        b.targetExam = r.str("TargetExamId");
        b.className = r.str("ClassId");
        b.location = r.str("Location");
        String schedule = r.str("TimeSchedule");
        b.timing = schedule.isEmpty() ? r.str("day") : schedule;
    }

    private JsonElement delete(Req r) {
        Batch b = store.batch(r.query("batchId"), r.user.partnerId);
        if (b == null) return ok(); // already gone: a repeated GET succeeds
        if (!b.partnerId.equals(r.user.partnerId)) throw Http.notFound("No such class");
        store.batches.remove(b.batchId);
        store.members.removeIf(m -> m.batchId.equals(b.batchId));
        store.fees.removeIf(f -> f.batchId.equals(b.batchId));
        store.tests.values().forEach(t -> t.batchIds.remove(b.batchId));
        store.docs.values().forEach(d -> d.batchIds.remove(b.batchId));
        store.notices.values().forEach(n -> n.batchIds.remove(b.batchId));
        store.meetings.values().forEach(m -> m.batchIds.remove(b.batchId));
        return ok();
    }

    /** A teacher's batches with their approved-student count; a student's approved batches; nothing without a login. */
    private JsonElement getBatch(Req r) {
        JsonArray a = new JsonArray();
        if (r.user == null) return a;
        List<Batch> list = r.user.teaches() ? store.partnerBatchList(r.user.partnerId) : store.studentBatches(r.user, "Approved");
        for (Batch b : list) a.add(obj("batches", batchJson(b), "noOstudent", store.membersOf(b.batchId, "Approved").size()));
        return a;
    }

    // ---- students of a teacher's batches -------------------------------------------------------

    private JsonObject studentJson(User u, Batch b, Member m, Partner p) {
        return obj("userId", u.id, "userName", u.email, "name", u.name, "email", u.email, "phone", u.phone,
                "batchId", b == null ? "" : b.batchId, "batchName", b == null ? "" : b.name,
                "joinedOn", m == null ? "" : m.joinedOn, "isBlocked", p.blocked.contains(u.id));
    }

    /** Every student the partner knows: one row per approved batch, or one row without a batch. */
    private JsonElement studentList(Req r) {
        Partner p = store.partners.get(r.user.partnerId);
        JsonArray a = new JsonArray();
        for (String id : p.students) {
            User u = store.users.get(id);
            boolean any = false;
            for (Batch b : store.partnerBatchList(p.id)) {
                Member m = store.member(b.batchId, id);
                if (m == null || !m.status.equals("Approved")) continue;
                a.add(studentJson(u, b, m, p));
                any = true;
            }
            if (!any) a.add(studentJson(u, null, null, p));
        }
        return a;
    }

    private JsonElement approvedStudents(Req r) {
        Partner p = store.partners.get(r.user.partnerId);
        JsonArray a = new JsonArray();
        for (Batch b : store.partnerBatchList(p.id)) {
            for (Member m : store.membersOf(b.batchId, "Approved")) a.add(studentJson(store.users.get(m.userId), b, m, p));
        }
        return a;
    }

    /** Afterwards the batch's approved students are exactly the listed ones (by userName or userId). */
    private JsonElement updateBatchStudents(Req r) {
        Batch b = store.ownBatch(r.user, r.str("BatchId"));
        List<String> wanted = r.list("UserName");
        List<User> users = new java.util.ArrayList<>();
        for (String ref : wanted) users.add(store.partnerStudent(r.user, ref));
        store.members.removeIf(m -> m.batchId.equals(b.batchId) && m.status.equals("Approved")
                && users.stream().noneMatch(u -> u.id.equals(m.userId)));
        for (User u : users) approve(b, u);
        return ok();
    }

    private void approve(Batch b, User u) {
        Member m = store.member(b.batchId, u.id);
        if (m == null) {
            m = new Member();
            m.batchId = b.batchId;
            m.userId = u.id;
            m.requestedOn = Store.now();
            store.members.add(m);
        }
        if (!m.status.equals("Approved")) m.joinedOn = Store.now();
        m.status = "Approved";
        store.partners.get(b.partnerId).students.add(u.id);
    }

    private JsonElement pendingStudents(Req r) {
        JsonArray a = new JsonArray();
        for (Batch b : store.partnerBatchList(r.user.partnerId)) {
            for (Member m : store.membersOf(b.batchId, "Pending")) {
                User u = store.users.get(m.userId);
                a.add(obj("userId", u.id, "userName", u.email, "name", u.name, "phone", u.phone,
                        "batchId", b.batchId, "batchName", b.name, "requestedOn", m.requestedOn));
            }
        }
        return a;
    }

    /** Approves or rejects a join request; repeating the same decision succeeds again. */
    private JsonElement decide(Req r, String status) {
        Batch b = store.ownBatch(r.user, r.query("batchId"));
        User u = store.findUser(r.query("studentId"));
        Member m = u == null ? null : store.member(b.batchId, u.id);
        if (m == null) throw Http.notFound("No request from this student");
        if (m.status.equals(status)) return ok();
        if (!m.status.equals("Pending")) throw new Http.ApiError(409, "The request was already decided");
        if (status.equals("Approved")) approve(b, u);
        else m.status = status;
        return ok();
    }

    /** Takes the student out of all the partner's batches; the account itself stays. */
    private JsonElement deleteStudent(Req r) {
        User u = store.findUser(r.query("studentId"));
        Partner p = store.partners.get(r.user.partnerId);
        if (u == null || !p.students.contains(u.id)) return ok(); // already gone
        store.members.removeIf(m -> m.userId.equals(u.id) && store.batches.get(m.batchId).partnerId.equals(p.id));
        p.students.remove(u.id);
        p.blocked.remove(u.id);
        return ok();
    }

    private JsonElement block(Req r, boolean blocked) {
        User u = store.partnerStudent(r.user, r.query("studentId"));
        Partner p = store.partners.get(r.user.partnerId);
        if (blocked) p.blocked.add(u.id);
        else p.blocked.remove(u.id);
        return ok();
    }

    // ---- the student side of joining -----------------------------------------------------------

    private JsonElement batchById(Req r) {
        Batch b = store.batch(r.query("batchId"), "");
        if (b == null) throw Http.notFound("No such class");
        return batchJson(b);
    }

    /** A join request stays pending until a teacher approves it. */
    private JsonElement joinClass(Req r) {
        Batch b = store.batch(r.query("batchId"), "");
        if (b == null) throw Http.notFound("No such class");
        Member m = store.member(b.batchId, r.user.id);
        if (m == null) {
            m = new Member();
            m.batchId = b.batchId;
            m.userId = r.user.id;
            store.members.add(m);
        }
        if (!m.status.equals("Approved") && !m.status.equals("Pending")) {
            m.status = "Pending";
            m.requestedOn = Store.now();
        }
        return obj("status", m.status, "batchId", b.batchId);
    }

    // ---- fees ----------------------------------------------------------------------------------

    private JsonElement addFee(Req r) {
        Batch b = store.ownBatch(r.user, r.str("BatchId"));
        User u = store.findUser(r.str("UserId"));
        Member m = u == null ? null : store.member(b.batchId, u.id);
        if (m == null || !m.status.equals("Approved")) throw Http.bad("The student is not in this class");
        String amount = r.str("Amount");
        try {
            if (Double.parseDouble(amount) <= 0) throw Http.bad("The amount must be positive");
        } catch (NumberFormatException e) {
            throw Http.bad("The amount must be a number");
        }
        Store.Fee f = new Store.Fee();
        f.batchId = b.batchId;
        f.userId = u.id;
        f.amount = amount;
        f.nextDueDate = r.str("NextDueDate");
        f.lastPaidDate = r.str("LastPaidDate");
        if (f.lastPaidDate.isEmpty()) f.lastPaidDate = LocalDate.now().format(Store.SHORT);
        store.fees.add(f);
        return ok();
    }

    /** Every approved student of the batch with the fees recorded so far (none yet included). */
    private JsonElement feesOfBatch(Req r) {
        Batch b = store.ownBatch(r.user, r.query("batchId"));
        JsonArray a = new JsonArray();
        for (Member m : store.membersOf(b.batchId, "Approved")) {
            User u = store.users.get(m.userId);
            JsonArray records = new JsonArray();
            store.fees.stream().filter(f -> f.batchId.equals(b.batchId) && f.userId.equals(u.id))
                    .forEach(f -> records.add(obj("amount", f.amount, "nextDueDate", f.nextDueDate, "lastPaidDate", f.lastPaidDate)));
            a.add(obj("userId", u.id, "userName", u.email, "name", u.name, "phone", u.phone, "batchId", b.batchId,
                    "studentFeeModels", records));
        }
        return a;
    }
}
