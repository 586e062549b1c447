// The small working replacement of the app's backend, for tests and local runs.
// Learning and practice catalogue, quizzes and their scoring, teachers' tests, subscription plans.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import stubserver.BackendServer.Access;
import stubserver.Http.Req;
import stubserver.Store.Attempt;
import stubserver.Store.Batch;
import stubserver.Store.CatalogueTest;
import stubserver.Store.Question;
import stubserver.Store.Test;

import static stubserver.Http.obj;
import static stubserver.Http.ok;

final class PracticeApi {
    /** Path prefix of each catalogue test type, with the type's name in the seed and its title. */
    private static final Map<String, String[]> TYPES = new LinkedHashMap<>();

    static {
        TYPES.put("practices", new String[]{"practice", "Practice"});
        TYPES.put("quick", new String[]{"quick", "Quick test"});
        TYPES.put("intractive", new String[]{"interactive", "Interactive"});
        TYPES.put("conceptcard", new String[]{"conceptcard", "Concept cards"});
        TYPES.put("onlinetest", new String[]{"onlinetest", "Online test"});
    }

    private final Store store;

    private PracticeApi(Store store) {
        this.store = store;
    }

    static void register(BackendServer s, Store store) {
        PracticeApi a = new PracticeApi(store);
        s.api("GET", "learning/GetSubjectListsbyExamId/{examid}", Access.USER, a::learnSubjects);
        s.api("GET", "learning/GetChapterListsbyExamId/{examid}/{subject}", Access.USER, a::learnChapters);
        s.api("GET", "Practice/GetPracticeData", Access.USER, r -> a.practiceData(r, r.user.examId, null));
        s.api("GET", "practices/GetSubjectChapter/{examid}/{subject}", Access.USER, r -> a.practiceData(r, r.param(0), r.param(1)));
        s.api("GET", "practices/GetSubjectChapter/{examid}", Access.USER, r -> a.subjectChapters(r, "practice"));
        s.api("GET", "quick/GetSubjectChapter/{examid}", Access.USER, r -> a.subjectChapters(r, "quick"));
        s.api("GET", "intractive/GetSubjectChapter/{examid}", Access.USER, r -> a.subjectChapters(r, "interactive"));
        s.api("GET", "conceptcard/GetSubjectChapter/{examid}", Access.USER, r -> a.subjectChapters(r, "conceptcard"));
        s.api("GET", "onlinetest/GetExams/{examid}", Access.USER, a::onlineExams);
        s.api("GET", "practices/GetPracticeTest/{examid}/{subject}/{chapter}", Access.USER, r -> a.testsOfChapter(r, "practice"));
        s.api("GET", "quick/GetQuickTest/{examid}/{subject}/{chapter}", Access.USER, r -> a.testsOfChapter(r, "quick"));
        s.api("GET", "intractive/GetIntractiveTest/{examid}/{subject}/{chapter}", Access.USER, r -> a.testsOfChapter(r, "interactive"));
        s.api("GET", "conceptcard/Getconceptcard/{examid}/{subject}/{chapter}", Access.USER, r -> a.testsOfChapter(r, "conceptcard"));
        s.api("GET", "onlinetest/GetTestByExams/{examid}/{exam}", Access.USER, a::onlineTests);
        s.api("GET", "practices/GetpracticeQuiz/{masterid}/{examId}", Access.USER, a::practiceQuiz);
        s.api("GET", "practices/TakeTest/{testId}", Access.STUDENT, a::takeTest);
        s.api("POST", "practices/SubmitAnswer", Access.USER, a::submit);
        s.api("GET", "practices/GetPerformance", Access.USER, a::performance);
        // teachers' tests
        s.api("GET", "OnlineAssesment/GetAllTest", Access.TEACHER, a::teacherTests);
        s.api("GET", "OnlineAssesment/GetSubject", Access.TEACHER, a::bankSubjects);
        s.api("POST", "onlineassesment/GetChapterBySubjects", Access.TEACHER, a::bankChapters);
        s.api("POST", "onlineassesment/GetQuestion", Access.TEACHER, a::bankQuestions);
        s.api("POST", "onlineassesment/CreateTest", Access.TEACHER, a::createTest);
        s.api("POST", "onlineassesment/Deletetest", Access.TEACHER, a::deleteTest);
        s.api("GET", "onlineassesment/GetResultByTestId", Access.TEACHER, a::results);
        s.api("GET", "recommendation/GetAllTest", Access.STUDENT, a::studentTests);
        // subscriptions
        s.api("GET", "subscription/unlocked/{examid}", Access.USER, a::plans);
        s.api("GET", "subscription/PaymentConfirmation/{paymentid}/{amount}/{planId}", Access.USER, a::confirmPayment);
    }

    // ---- learning ------------------------------------------------------------------------------

    private JsonElement learnSubjects(Req r) {
        JsonArray a = new JsonArray();
        for (Store.Subject s : store.seed.subjects.getOrDefault(r.param(0), List.of())) {
            a.add(obj("name", s.name, "iconUrl", r.abs(Pages.iconPath(s.color))));
        }
        return a;
    }

    private JsonElement learnChapters(Req r) {
        Store.Subject s = store.subject(r.param(0), r.param(1));
        JsonArray a = new JsonArray();
        if (s == null) return a;
        for (Store.Chapter c : s.chapters) {
            a.add(obj("name", c.name, "examType", store.examName(r.param(0)), "iconUrl", r.abs(Pages.iconPath(s.color)),
                    "url", r.abs(Pages.chapterPath(r.param(0), s.name, c.name))));
        }
        return a;
    }

    // ---- practice catalogue --------------------------------------------------------------------

    private List<CatalogueTest> tests(String examId, String type) {
        return store.seed.tests.stream().filter(t -> t.examId.equals(examId) && t.type.equals(type)).collect(Collectors.toList());
    }

    /** A catalogue test stays locked when it needs a plan: no plan can be bought here, so nothing unlocks it. */
    private static boolean locked(CatalogueTest t) {
        return t.premium;
    }

    private JsonObject testJson(Req r, CatalogueTest t) {
        String color = t.color;
        Store.Subject s = t.subject == null ? null : store.subject(t.examId, t.subject);
        if (color == null && s != null) color = s.color;
        return obj("metaId", t.masterId, "masterId", t.masterId, "examId", t.examId, "examName", t.examName,
                "displayName", t.displayName, "imgUrl", r.abs(Pages.iconPath(color)), "noOfCoins", t.coins,
                "totalQuestion", String.valueOf(t.questions.size()), "level", t.level, "timeInMinute", String.valueOf(t.minutes),
                "isLocked", locked(t), "redirectUrl", locked(t) ? "" : r.abs("pages/quiz/" + t.masterId),
                "isHindiAvailable", t.hindi);
    }

    /** Subjects, each with its chapters that have a test of this type. */
    private JsonElement subjectChapters(Req r, String type) {
        List<CatalogueTest> list = tests(r.param(0), type);
        JsonArray a = new JsonArray();
        for (Store.Subject s : store.seed.subjects.getOrDefault(r.param(0), List.of())) {
            List<String> chapters = s.chapters.stream().map(c -> c.name)
                    .filter(c -> list.stream().anyMatch(t -> s.name.equalsIgnoreCase(t.subject) && c.equalsIgnoreCase(t.chapter)))
                    .collect(Collectors.toList());
            if (!chapters.isEmpty()) a.add(obj("subjects", s.name, "chapters", chapters));
        }
        return a;
    }

    private JsonElement testsOfChapter(Req r, String type) {
        JsonArray a = new JsonArray();
        for (CatalogueTest t : tests(r.param(0), type)) {
            if (r.param(1).equalsIgnoreCase(t.subject) && r.param(2).equalsIgnoreCase(t.chapter)) a.add(testJson(r, t));
        }
        return a;
    }

    private JsonElement onlineExams(Req r) {
        Set<String> names = new LinkedHashSet<>();
        for (CatalogueTest t : tests(r.param(0), "onlinetest")) names.add(t.examName);
        return Http.arr(names);
    }

    private JsonElement onlineTests(Req r) {
        JsonArray a = new JsonArray();
        for (CatalogueTest t : tests(r.param(0), "onlinetest")) if (r.param(1).equalsIgnoreCase(t.examName)) a.add(testJson(r, t));
        return a;
    }

    /** All tests of an exam (optionally of one subject) grouped by type. */
    private JsonElement practiceData(Req r, String examId, String subject) {
        JsonArray a = new JsonArray();
        for (String[] type : TYPES.values()) {
            JsonArray models = new JsonArray();
            for (CatalogueTest t : tests(examId, type[0])) {
                if (subject == null || subject.equalsIgnoreCase(t.subject)) {
                    models.add(obj("name", t.displayName, "testUrl", r.abs("pages/quiz/" + t.masterId)));
                }
            }
            if (models.size() > 0) a.add(obj("typeName", type[1], "practiceModels", models));
        }
        return a;
    }

    // ---- quizzes -------------------------------------------------------------------------------

    /** The PracticeQuizModel of a quiz; the right options are not in it. Starts the clock for the user. */
    private JsonElement quiz(Req r, String key, String title, int minutes, List<String> questionIds) {
        JsonArray questions = new JsonArray();
        int maxOptions = 4;
        int index = 1;
        for (String id : questionIds) {
            Question q = store.question(id);
            if (q == null) continue;
            JsonArray options = new JsonArray();
            for (int i = 0; i < q.options.size(); i++) {
                String hindi = i < q.hindiOptions.size() ? q.hindiOptions.get(i) : "";
                options.add(obj("optionId", q.optionId(i), "option", html(r, q.options.get(i)), "hindiOption", html(r, hindi)));
            }
            maxOptions = Math.max(maxOptions, q.options.size());
            questions.add(obj("questionId", q.id, "index", index++, "isAttempted", false, "isViewed", false,
                    "questionTxt", html(r, q.text), "hindiQuestionTxt", html(r, q.hindiText),
                    "directionTxt", html(r, q.direction), "hindiDirectionTxt", "",
                    "startTime", 0, "endTime", 0, "quizOptionModels", options));
        }
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < maxOptions; i++) labels.add(String.valueOf((char) ('A' + i)));
        store.quizStarts.put(r.user.id + "|" + key, LocalDateTime.now());
        return obj("quizMasterId", key, "totalTime", minutes * 60, "optionLable", labels,
                "quizModels", List.of(obj("displayName", title, "noOfQuestions", questions.size(), "quizMetaId", key,
                        "practiceQuizzes", questions)));
    }

    /** Seed HTML may point at this server's own files as {base}. */
    private static String html(Req r, String s) {
        return s == null ? "" : s.replace("{base}", r.base());
    }

    private CatalogueTest openCatalogueTest(String masterId) {
        CatalogueTest t = store.catalogueTest(masterId);
        if (t == null) throw Http.notFound("No such test");
        if (locked(t)) throw Http.forbidden("This test needs a subscription plan");
        return t;
    }

    private JsonElement practiceQuiz(Req r) {
        CatalogueTest t = openCatalogueTest(r.param(0));
        if (!t.examId.equals(r.param(1))) throw Http.notFound("No such test for this exam");
        return quiz(r, t.masterId, t.displayName, t.minutes, t.questions);
    }

    /** A teacher's test sent to one of the student's batches. */
    private Test assignedTest(Req r, String testId) {
        Test t = store.tests.get(testId);
        if (t == null || store.targetBatch(r.user, t.batchIds) == null) throw Http.notFound("No such test");
        return t;
    }

    private JsonElement takeTest(Req r) {
        Test t = assignedTest(r, r.param(0));
        return quiz(r, t.id, t.title, t.minutes, t.questionIds);
    }

    /**
     * Scores the answers sent: a question counts as answered when isAttempted is true, and its
     * answer is responseOptionId. One right answer is one mark.
     */
    private JsonElement submit(Req r) {
        JsonObject body = r.body();
        JsonObject quiz = body.has("quizModels") && body.getAsJsonArray("quizModels").size() > 0
                ? body.getAsJsonArray("quizModels").get(0).getAsJsonObject() : new JsonObject();
        String key = text(quiz, "quizMetaId");
        if (key.isEmpty()) key = text(body, "quizMasterId");
        String title;
        int minutes;
        List<String> questionIds;
        if (store.tests.containsKey(key)) {
            if (r.user.teaches()) throw Http.forbidden("Students only");
            Test t = assignedTest(r, key);
            title = t.title;
            minutes = t.minutes;
            questionIds = t.questionIds;
        } else {
            CatalogueTest t = openCatalogueTest(key);
            title = t.displayName;
            minutes = t.minutes;
            questionIds = t.questions;
        }
        Map<String, String> answers = new LinkedHashMap<>();
        if (quiz.has("practiceQuizzes")) {
            for (JsonElement e : quiz.getAsJsonArray("practiceQuizzes")) {
                JsonObject pq = e.getAsJsonObject();
                boolean attempted = pq.has("isAttempted") && !pq.get("isAttempted").isJsonNull() && pq.get("isAttempted").getAsBoolean();
                if (attempted && !text(pq, "responseOptionId").isEmpty()) answers.put(text(pq, "questionId"), text(pq, "responseOptionId"));
            }
        }

        Attempt at = new Attempt();
        JsonArray rows = new JsonArray();
        int no = 1;
        for (String id : questionIds) {
            Question q = store.question(id);
            if (q == null) continue;
            String chosen = answers.get(id);
            int chosenIndex = -1;
            for (int i = 0; i < q.options.size(); i++) if (q.optionId(i).equals(chosen)) chosenIndex = i;
            boolean right = chosenIndex == q.answer - 1;
            if (chosenIndex < 0) at.unattempted++;
            else if (right) at.right++;
            else at.wrong++;
            rows.add(obj("questionNo", no, "questionIndex", no, "question", html(r, q.text), "hindiQuestion", html(r, q.hindiText),
                    "isOptionRight", chosenIndex >= 0 && right,
                    "selectedOption", chosenIndex < 0 ? "" : html(r, q.options.get(chosenIndex)),
                    "correctOption", html(r, q.options.get(q.answer - 1)),
                    "correctHindiOption", q.answer - 1 < q.hindiOptions.size() ? html(r, q.hindiOptions.get(q.answer - 1)) : "",
                    "hintSolution", html(r, q.hint), "hindiHintSolution", html(r, q.hindiHint), "totalTime", 0));
            no++;
        }
        LocalDateTime started = store.quizStarts.remove(r.user.id + "|" + key);
        at.seconds = started == null ? 0 : (int) Math.min(Duration.between(started, LocalDateTime.now()).getSeconds(), minutes * 60L);
        at.id = store.nextId("a");
        at.userId = r.user.id;
        at.quizKey = key;
        at.title = title;
        at.submitted = Store.now();
        at.started = started == null ? at.submitted : started.withNano(0).format(Store.ISO);
        store.attempts.add(at);
        return Http.arr(List.of(obj("chapterName", title, "totalTime", at.seconds, "rightAnswer", at.right,
                "wrongAnswer", at.wrong, "unAttemptedQuestion", at.unattempted, "totalMarks", at.right, "questionModel", rows)));
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? "" : e.getAsString().trim();
    }

    private JsonElement performance(Req r) {
        JsonArray a = new JsonArray();
        for (int i = store.attempts.size() - 1; i >= 0; i--) {
            Attempt at = store.attempts.get(i);
            if (!at.userId.equals(r.user.id)) continue;
            a.add(obj("sessionId", at.id, "noOfCorrect", at.right, "noOfInCorrect", at.wrong, "noOfUnAttempted", at.unattempted,
                    "totalTime", at.seconds / 60 + " min " + at.seconds % 60 + " sec", "testDate", at.submitted.replace('T', ' '),
                    "testName", at.title, "score", at.right + "/" + (at.right + at.wrong + at.unattempted)));
        }
        return a;
    }

    // ---- teachers' tests -----------------------------------------------------------------------

    /** The TestAssignmentModel; batchName and batchId describe the given batches. */
    private JsonObject testJson(Req r, Test t, List<Batch> batches) {
        return obj("testId", t.id, "title", t.title, "createdDate", t.created, "duedate", t.testDate,
                "testUrl", r.abs("pages/test/" + t.id), "QuestionId", t.questionIds, "noOfQuestion", t.questionIds.size(),
                "timeinMinute", t.minutes, "batchId", batches.isEmpty() ? "" : batches.get(0).batchId,
                "batchName", batches.stream().map(b -> b.name).collect(Collectors.joining(", ")));
    }

    private JsonElement teacherTests(Req r) {
        JsonArray a = new JsonArray();
        for (Test t : store.tests.values()) {
            if (!t.partnerId.equals(r.user.partnerId)) continue;
            a.add(testJson(r, t, t.batchIds.stream().map(store.batches::get).filter(java.util.Objects::nonNull).collect(Collectors.toList())));
        }
        return a;
    }

    private JsonElement studentTests(Req r) {
        JsonArray a = new JsonArray();
        for (Test t : store.tests.values()) {
            Batch b = store.targetBatch(r.user, t.batchIds);
            if (b != null) a.add(testJson(r, t, List.of(b)));
        }
        return a;
    }

    private List<Question> bank(String examId) {
        return store.seed.questions.stream().filter(q -> q.examId.equals(examId)).collect(Collectors.toList());
    }

    private JsonElement bankSubjects(Req r) {
        Set<String> names = new LinkedHashSet<>();
        for (Question q : bank(r.query("examId"))) names.add(q.subject);
        return Http.arr(names);
    }

    private JsonElement bankChapters(Req r) {
        String examId = r.str("examId");
        JsonArray a = new JsonArray();
        for (String subject : r.list("Subject")) {
            Set<String> chapters = new LinkedHashSet<>();
            for (Question q : bank(examId)) if (q.subject.equalsIgnoreCase(subject)) chapters.add(q.chapter);
            a.add(obj("subject", subject, "chapter", new ArrayList<>(chapters)));
        }
        return obj("examId", examId, "chapterViewModel", a);
    }

    /** The questions of the chosen chapters, a page at a time (PageNo from 1); [] after the last page. */
    private JsonElement bankQuestions(Req r) {
        List<String> chapters = r.list("Chapters");
        List<Question> all = bank(r.str("examId")).stream()
                .filter(q -> chapters.stream().anyMatch(c -> c.equalsIgnoreCase(q.chapter))).collect(Collectors.toList());
        int size = Math.max(1, r.integer("PageSize", 20));
        int from = (Math.max(1, r.integer("PageNo", 1)) - 1) * size;
        JsonArray a = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + size); i++) {
            Question q = all.get(i);
            a.add(obj("questionId", q.id, "question", html(r, q.text), "subject", q.subject, "chapter", q.chapter));
        }
        return a;
    }

    private JsonElement createTest(Req r) {
        Test t = new Test();
        t.id = store.nextId("t");
        t.partnerId = r.user.partnerId;
        t.title = r.str("Title");
        t.minutes = r.integer("TimeInMinute", 0);
        t.testDate = r.str("TestDate");
        t.examId = r.str("examId");
        t.created = Store.now();
        if (t.title.isEmpty()) throw Http.bad("A title is required");
        if (t.minutes <= 0) throw Http.bad("The duration must be at least one minute");
        t.questionIds = r.list("QuestionId");
        if (t.questionIds.isEmpty()) throw Http.bad("Select the questions");
        for (String id : t.questionIds) if (store.question(id) == null) throw Http.bad("Unknown question " + id);
        t.batchIds = store.partnerBatches(r.user, r.list("ClassroomIds"));
        store.tests.put(t.id, t);
        return testJson(r, t, List.of());
    }

    private JsonElement deleteTest(Req r) {
        Test t = store.tests.get(r.str("testId"));
        if (t == null) return ok(); // already gone
        if (!t.partnerId.equals(r.user.partnerId)) throw Http.notFound("No such test");
        store.tests.remove(t.id);
        store.attempts.removeIf(a -> a.quizKey.equals(t.id));
        return ok();
    }

    /** Each student's best attempt, highest marks first; equal marks share a rank. */
    private JsonElement results(Req r) {
        Test t = store.tests.get(r.query("testId"));
        if (t == null || !t.partnerId.equals(r.user.partnerId)) throw Http.notFound("No such test");
        Map<String, Attempt> best = new LinkedHashMap<>();
        for (Attempt at : store.attempts) {
            if (at.quizKey.equals(t.id) && (!best.containsKey(at.userId) || best.get(at.userId).right < at.right)) best.put(at.userId, at);
        }
        List<Attempt> ranked = new ArrayList<>(best.values());
        ranked.sort(Comparator.comparingInt((Attempt at) -> at.right).reversed());
        JsonArray a = new JsonArray();
        for (int i = 0; i < ranked.size(); i++) {
            Attempt at = ranked.get(i);
            int rank = i + 1;
            while (rank > 1 && ranked.get(rank - 2).right == at.right) rank--;
            Store.User u = store.users.get(at.userId);
            a.add(obj("name", u == null ? "" : u.name, "totalMarks", String.valueOf(at.right), "rank", rank, "testId", t.id));
        }
        return a;
    }

    // ---- subscriptions -------------------------------------------------------------------------

    private JsonElement plans(Req r) {
        JsonArray a = new JsonArray();
        for (Store.Plan p : store.seed.plans) {
            if (!p.examId.equals(r.param(0))) continue;
            int discount = p.regularPrice <= 0 ? 0 : Math.round((p.regularPrice - p.currentPrice) * 100f / p.regularPrice);
            a.add(obj("planId", p.planId, "examId", p.examId, "courseName", p.courseName, "description", p.description,
                    "validity", String.valueOf(p.validity), "regularPrice", String.valueOf(p.regularPrice),
                    "currentPrice", String.valueOf(p.currentPrice), "discountPercentage", discount));
        }
        return a;
    }

    /** No payment can be verified here (no payment service is reachable), so every confirmation is refused. */
    private JsonElement confirmPayment(Req r) {
        Store.Payment pay = new Store.Payment();
        pay.userId = r.user.id;
        pay.paymentId = r.param(0);
        pay.amount = r.param(1);
        pay.planId = r.param(2);
        pay.status = "Refused";
        store.payments.add(pay);
        Store.Plan p = store.seed.plans.stream().filter(x -> x.planId.equals(r.param(2))).findFirst().orElse(null);
        if (p == null) throw Http.notFound("No such plan");
        if (!r.param(1).equals(String.valueOf(p.currentPrice * 100))) throw Http.bad("The amount does not match the plan");
        throw new Http.ApiError(402, "Payment " + r.param(0) + " could not be verified; nothing was unlocked");
    }
}
