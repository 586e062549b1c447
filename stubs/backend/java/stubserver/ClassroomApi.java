// The small working replacement of the app's backend, for tests and local runs.
// What teachers send to their classes: live classes, documents and videos, assignments, notifications.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.BackendServer.Access;
import stubserver.Http.Req;
import stubserver.Store.Batch;
import stubserver.Store.Doc;
import stubserver.Store.Meeting;
import stubserver.Store.Notice;
import stubserver.Store.Submission;
import stubserver.Store.User;

import static stubserver.Http.obj;
import static stubserver.Http.ok;

final class ClassroomApi {
    private final Store store;

    private ClassroomApi(Store store) {
        this.store = store;
    }

    static void register(BackendServer s, Store store) {
        ClassroomApi a = new ClassroomApi(store);
        // live classes
        s.api("GET", "liveclassapi/IsZoomAvailable", Access.TEACHER, a::zoomAvailable);
        s.api("POST", "liveclassapi/CreateAnyMeeting", Access.TEACHER, r -> a.createMeeting(r, false));
        s.api("POST", "liveclassapi/CreateZMeeting", Access.TEACHER, r -> a.createMeeting(r, true));
        s.api("GET", "liveclassapi/GetAllMeeting", Access.TEACHER, a::allMeetings);
        s.api("GET", "liveclassapi/DeleteMeeting", Access.TEACHER, a::deleteMeeting);
        s.api("GET", "liveclassapi/DisabMeeting", Access.TEACHER, a::disableMeeting);
        s.api("GET", "liveclassapi/Attendance", Access.TEACHER, a::attendance);
        s.api("GET", "liveclassapi/JoinClass", Access.TEACHER, r -> obj("meetingUrl", a.meetingUrl(r, a.ownMeeting(r))));
        s.api("GET", "recommendation/GetLiveClasss", Access.STUDENT, a::studentMeetings);
        s.api("GET", "recommendation/JoinMeeting/{txnid}", Access.STUDENT, a::joinMeeting);
        // documents and videos
        s.api("POST", "admin/UploadDocument", Access.TEACHER, a::uploadDocument);
        s.api("POST", "admin/UploadYouTubeVideo", Access.TEACHER, a::uploadVideo);
        s.api("GET", "admin/DocumentList", Access.TEACHER, r -> a.partnerDocs(r, ""));
        s.api("GET", "admin/YouTubeList", Access.TEACHER, r -> a.partnerDocs(r, "youtube"));
        s.api("GET", "admin/DeleteDoc", Access.TEACHER, a::deleteDoc);
        s.api("GET", "recommendation/YouTubeList", Access.STUDENT, a::studentVideos);
        // assignments
        s.api("GET", "recommendation/GetAssignment", Access.STUDENT, a::studentAssignments);
        s.api("POST", "recommendation/SubmitAssignment", Access.STUDENT, a::submitAssignment);
        s.api("GET", "recommendation/GetFeedback", Access.STUDENT, a::feedback);
        s.api("GET", "admin/GetAssignmentSubmissionList", Access.TEACHER, a::submissions);
        s.api("POST", "admin/UpdateFeedback", Access.TEACHER, a::updateFeedback);
        // notifications
        s.api("POST", "admin/CreateNotificationAsync", Access.TEACHER, a::createNotice);
        s.api("GET", "admin/Notification", Access.TEACHER, a::partnerNotices);
        s.api("GET", "admin/DeleteNotification", Access.TEACHER, a::deleteNotice);
        s.api("GET", "recommendation/GetNotification", Access.STUDENT, a::studentNotices);
    }

    private List<String> studentBatchIds(User student) {
        return store.studentBatches(student, "Approved").stream().map(b -> b.batchId).collect(Collectors.toList());
    }

    private static boolean targets(List<String> targets, List<String> batchIds) {
        return targets.stream().anyMatch(batchIds::contains);
    }

    // ---- live classes --------------------------------------------------------------------------

    /** Meetings without a URL of their own get a room page on this server; no meeting service is reached. */
    private JsonElement zoomAvailable(Req r) {
        return new JsonPrimitive(store.partners.containsKey(r.query("partnerId")) && r.query("partnerId").equals(r.user.partnerId));
    }

    private JsonElement createMeeting(Req r, boolean roomHere) {
        Meeting m = new Meeting();
        m.id = store.nextId("m");
        m.partnerId = r.user.partnerId;
        m.title = r.str("Title");
        m.description = r.str("Description");
        m.url = r.str("MeetingUrl");
        if (m.title.isEmpty()) throw Http.bad("Title is required");
        if (m.url.isEmpty() && !roomHere) throw Http.bad("A meeting URL is required");
        m.batchIds = store.partnerBatches(r.user, r.list("ClassroomIds"));
        m.date = normaliseDate(r.str("classDate"));
        m.created = Store.now();
        store.meetings.put(m.id, m);
        return meetingJson(r, m);
    }

    /** "yyyy-MM-ddTHH:mm" (or with seconds) to "yyyy-MM-ddTHH:mm:ss"; empty means now. */
    private static String normaliseDate(String s) {
        if (s.isEmpty()) return Store.now();
        try {
            return LocalDateTime.parse(s).withNano(0).format(Store.ISO);
        } catch (DateTimeParseException e) {
            throw Http.bad("classDate must look like 2024-03-05T14:30");
        }
    }

    private String meetingUrl(Req r, Meeting m) {
        return m.url.isEmpty() ? r.abs("meet/" + m.id) : m.url;
    }

    private JsonObject meetingJson(Req r, Meeting m) {
        return obj("zoomMeetingRequest", obj("meetingTxnId", m.id, "title", m.title, "description", m.description,
                        "meetingDate", m.date, "isEnabled", m.enabled ? 1 : 0, "meetingUrl", meetingUrl(r, m),
                        "createdDate", m.created),
                "noOfStudent", m.attendance.size());
    }

    private Meeting ownMeeting(Req r) {
        Meeting m = store.meetings.get(r.query("txnid"));
        if (m == null || !m.partnerId.equals(r.user.partnerId)) throw Http.notFound("No such live class");
        return m;
    }

    private JsonElement allMeetings(Req r) {
        JsonArray a = new JsonArray();
        List<Meeting> list = new ArrayList<>(store.meetings.values());
        java.util.Collections.reverse(list);
        for (Meeting m : list) if (m.partnerId.equals(r.user.partnerId)) a.add(meetingJson(r, m));
        return a;
    }

    private JsonElement deleteMeeting(Req r) {
        Meeting m = store.meetings.get(r.query("txnid"));
        if (m != null && m.partnerId.equals(r.user.partnerId)) store.meetings.remove(m.id);
        else if (m != null) throw Http.notFound("No such live class");
        return ok();
    }

    private JsonElement disableMeeting(Req r) {
        ownMeeting(r).enabled = false;
        return ok();
    }

    private JsonElement attendance(Req r) {
        Meeting m = ownMeeting(r);
        JsonArray a = new JsonArray();
        m.attendance.forEach((userId, joined) -> {
            User u = store.users.get(userId);
            if (u == null) return;
            Batch b = store.targetBatch(u, m.batchIds);
            a.add(obj("userId", u.id, "userName", u.email, "name", u.name, "phone", u.phone,
                    "batchName", b == null ? "" : b.name, "joinedOn", joined));
        });
        return a;
    }

    private JsonElement studentMeetings(Req r) {
        List<String> mine = studentBatchIds(r.user);
        JsonArray a = new JsonArray();
        List<Meeting> list = new ArrayList<>(store.meetings.values());
        java.util.Collections.reverse(list);
        for (Meeting m : list) {
            if (!m.enabled || !targets(m.batchIds, mine)) continue;
            a.add(obj("meetingTxnId", m.id, "title", m.title, "description", m.description,
                    "createdDate", m.date, "meetingDate", m.date));
        }
        return a;
    }

    /** Records the student's attendance (once) and hands back the meeting's URL. */
    private JsonElement joinMeeting(Req r) {
        Meeting m = store.meetings.get(r.param(0));
        if (m == null || !targets(m.batchIds, studentBatchIds(r.user))) throw Http.notFound("No such live class");
        if (!m.enabled) throw Http.forbidden("This live class is closed");
        m.attendance.putIfAbsent(r.user.id, Store.now());
        return obj("meetingUrl", meetingUrl(r, m));
    }

    // ---- documents and videos ------------------------------------------------------------------

    /** The UploadModel of a document or video. */
    private JsonObject docJson(Req r, Doc d) {
        String names = d.batchIds.stream().map(id -> store.batches.get(id)).filter(java.util.Objects::nonNull)
                .map(b -> b.name).collect(Collectors.joining(", "));
        Store.StoredFile f = store.files.get(d.fileId);
        return obj("id", d.id, "assignmentTxn", d.id, "topic", d.topic, "subject", d.subject, "chapter", d.chapter,
                "description", d.description, "dueDate", d.dueDate, "level", d.level, "uploadtype", d.uploadType,
                "url", d.fileId.isEmpty() ? d.url : r.abs(store.filePath(d.fileId)), "fileurl", r.abs(store.filePath(d.fileId)),
                "files", f == null ? "" : f.name, "classId", d.batchIds.isEmpty() ? "" : d.batchIds.get(0),
                "assignToClass", names, "assignToStudent", "", "createdDate", d.created);
    }

    private Doc newDoc(Req r, String type) {
        Doc d = new Doc();
        d.id = store.nextId("d");
        d.partnerId = r.user.partnerId;
        d.uploadType = type;
        d.topic = r.str("Topic");
        d.subject = r.str("Subject");
        d.chapter = r.str("Chapter");
        d.description = r.str("Description");
        d.dueDate = r.str("dueDate");
        d.level = r.str("Level");
        d.created = Store.now();
        if (d.topic.isEmpty()) throw Http.bad("A title is required");
        d.batchIds = store.partnerBatches(r.user, r.list("ClassroomIds"));
        return d;
    }

    private JsonElement uploadDocument(Req r) {
        Doc d = newDoc(r, "");
        d.url = r.str("url");
        if (r.file() != null) d.fileId = store.storeFile(r.file()).id;
        if (d.fileId.isEmpty() && d.url.isEmpty()) throw Http.bad("Attach a file or give a URL");
        store.docs.put(d.id, d);
        return docJson(r, d);
    }

    private JsonElement uploadVideo(Req r) {
        Doc d = newDoc(r, "youtube");
        d.url = r.str("FileUrl");
        if (d.url.isEmpty()) throw Http.bad("The video URL is required");
        store.docs.put(d.id, d);
        return docJson(r, d);
    }

    private JsonElement partnerDocs(Req r, String type) {
        JsonArray a = new JsonArray();
        for (Doc d : store.docs.values()) {
            if (d.partnerId.equals(r.user.partnerId) && d.uploadType.equals(type)) a.add(docJson(r, d));
        }
        return a;
    }

    private JsonElement deleteDoc(Req r) {
        Doc d = store.docs.get(r.query("doctxnId"));
        if (d == null) return ok(); // already gone
        if (!d.partnerId.equals(r.user.partnerId)) throw Http.notFound("No such document");
        store.docs.remove(d.id);
        store.submissions.removeIf(s -> s.docId.equals(d.id));
        return ok();
    }

    private JsonElement studentVideos(Req r) {
        List<String> mine = studentBatchIds(r.user);
        JsonArray a = new JsonArray();
        for (Doc d : store.docs.values()) if (d.uploadType.equals("youtube") && targets(d.batchIds, mine)) a.add(docJson(r, d));
        return a;
    }

    // ---- assignments ---------------------------------------------------------------------------

    /** One row per document and student batch it was sent to; classId is the batch code. */
    private JsonElement studentAssignments(Req r) {
        List<String> mine = studentBatchIds(r.user);
        JsonArray a = new JsonArray();
        for (Doc d : store.docs.values()) {
            if (!d.uploadType.isEmpty()) continue;
            Submission s = submission(d.id, r.user.id);
            for (String batchId : d.batchIds) {
                if (!mine.contains(batchId)) continue;
                JsonObject o = docJson(r, d);
                o.addProperty("classId", batchId);
                o.addProperty("isSubmitted", s != null);
                o.addProperty("feedback", s == null ? "" : s.feedback);
                a.add(o);
            }
        }
        return a;
    }

    private Submission submission(String docId, String userId) {
        return store.submissions.stream().filter(s -> s.docId.equals(docId) && s.userId.equals(userId)).findFirst().orElse(null);
    }

    /** A student's file for a document sent to one of the student's batches; a new file replaces the old one. */
    private JsonElement submitAssignment(Req r) {
        String ref = r.str("AssignmentTxn");
        Doc d = store.docs.get(ref.isEmpty() ? r.str("AssignmentId") : ref);
        if (d == null || !d.uploadType.isEmpty() || !targets(d.batchIds, studentBatchIds(r.user))) throw Http.notFound("No such assignment");
        if (r.file() == null) throw Http.bad("Attach the file to submit");
        Submission s = submission(d.id, r.user.id);
        if (s == null) {
            s = new Submission();
            s.id = store.nextId("s");
            s.docId = d.id;
            s.userId = r.user.id;
            store.submissions.add(s);
        }
        s.fileId = store.storeFile(r.file()).id;
        s.submitted = Store.now();
        return assignmentJson(r, s);
    }

    /** The Assignment model. */
    private JsonObject assignmentJson(Req r, Submission s) {
        return obj("assignmentId", s.id, "assignmentTxn", s.docId, "url", r.abs(store.filePath(s.fileId)), "feedback", s.feedback);
    }

    private JsonElement feedback(Req r) {
        String ref = r.query("AssignmentId");
        JsonArray a = new JsonArray();
        for (Submission s : store.submissions) {
            if (s.userId.equals(r.user.id) && (s.id.equals(ref) || s.docId.equals(ref))) a.add(assignmentJson(r, s));
        }
        return a;
    }

    private Doc ownDoc(Req r, String id) {
        Doc d = store.docs.get(id);
        if (d == null || !d.partnerId.equals(r.user.partnerId)) throw Http.notFound("No such document");
        return d;
    }

    private JsonElement submissions(Req r) {
        Doc d = ownDoc(r, r.query("assignmentTxn"));
        JsonArray a = new JsonArray();
        for (Submission s : store.submissions) {
            if (!s.docId.equals(d.id)) continue;
            User u = store.users.get(s.userId);
            a.add(obj("assignment", assignmentJson(r, s), "name", u.name, "userName", u.email, "phone", u.phone,
                    "submittedDate", s.submitted));
        }
        return a;
    }

    private JsonElement updateFeedback(Req r) {
        String id = r.str("AssignmentId");
        Submission s = store.submissions.stream().filter(x -> x.id.equals(id)).findFirst().orElse(null);
        if (s == null) throw Http.notFound("No such submission");
        ownDoc(r, s.docId);
        s.feedback = r.str("FeedBack");
        return ok();
    }

    // ---- notifications -------------------------------------------------------------------------

    private JsonObject noticeJson(Req r, Notice n) {
        return obj("notificationId", n.id, "subject", n.subject, "description", n.message, "createdDate", n.created,
                "circularFileUrl", r.abs(store.filePath(n.fileId)));
    }

    private JsonElement createNotice(Req r) {
        Notice n = new Notice();
        n.id = store.nextId("n");
        n.partnerId = r.user.partnerId;
        n.subject = r.str("Subject");
        n.message = r.str("Message");
        if (n.subject.isEmpty()) throw Http.bad("A subject is required");
        n.batchIds = store.partnerBatches(r.user, r.list("ClassroomIds"));
        if (r.file() != null) n.fileId = store.storeFile(r.file()).id;
        n.created = Store.now();
        store.notices.put(n.id, n);
        return noticeJson(r, n);
    }

    private JsonElement partnerNotices(Req r) {
        JsonArray a = new JsonArray();
        List<Notice> list = new ArrayList<>(store.notices.values());
        java.util.Collections.reverse(list);
        for (Notice n : list) if (n.partnerId.equals(r.user.partnerId)) a.add(noticeJson(r, n));
        return a;
    }

    private JsonElement deleteNotice(Req r) {
        Notice n = store.notices.get(r.query("notificationTxn"));
        if (n == null) return ok(); // already gone
        if (!n.partnerId.equals(r.user.partnerId)) throw Http.notFound("No such notification");
        store.notices.remove(n.id);
        return ok();
    }

    private JsonElement studentNotices(Req r) {
        List<String> mine = studentBatchIds(r.user);
        JsonArray a = new JsonArray();
        List<Notice> list = new ArrayList<>(store.notices.values());
        java.util.Collections.reverse(list);
        for (Notice n : list) if (targets(n.batchIds, mine)) a.add(noticeJson(r, n));
        return a;
    }
}
