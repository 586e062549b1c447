// The small working replacement of the app's backend, for tests and local runs.
// What the app opens by URL: uploaded files, plain icons, seed pages, chapter, test and meeting pages.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import stubserver.BackendServer.Access;
import stubserver.Http.Reply;

import static stubserver.Http.escapeHtml;

final class Pages {
    private Pages() {
    }

    static void register(BackendServer s, Store store) {
        s.web("GET", "files/{id}/{name}", Access.PUBLIC, r -> {
            Store.StoredFile f = store.files.get(r.param(0));
            if (f == null) throw Http.notFound("No such file");
            return new Reply(200, f.contentType, f.bytes);
        });
        s.web("GET", "img/{name}", Access.PUBLIC, r -> {
            String hex = r.param(0).toLowerCase().replaceFirst("\\.png$", "");
            if (!hex.matches("[0-9a-f]{6}")) throw Http.notFound("No such image");
            return new Reply(200, "image/png", solidPng(Integer.parseInt(hex, 16)));
        });
        s.web("GET", "pages/{key}", Access.PUBLIC, r -> {
            Store.Page p = store.seed.pages.get(r.param(0));
            if (p == null) throw Http.notFound("No such page");
            return page(p.title, p.html.replace("{base}", r.base()));
        });
        s.web("GET", "pages/chapter/{exam}/{subject}/{chapter}", Access.PUBLIC, r -> {
            Store.Subject sub = store.subject(r.param(0), r.param(1));
            Store.Chapter ch = sub == null ? null
                    : sub.chapters.stream().filter(c -> c.name.equalsIgnoreCase(r.param(2))).findFirst().orElse(null);
            if (ch == null) throw Http.notFound("No such chapter");
            return page(sub.name + ": " + ch.name, ch.content.replace("{base}", r.base()));
        });
        s.web("GET", "pages/quiz/{masterId}", Access.PUBLIC, r -> {
            Store.CatalogueTest t = store.catalogueTest(r.param(0));
            if (t == null) throw Http.notFound("No such test");
            return page(t.displayName, "<p>" + t.questions.size() + " questions, " + t.minutes + " minutes.</p>"
                    + "<p>Open the test from the Practice tab of the app to take it.</p>");
        });
        s.web("GET", "pages/test/{testId}", Access.PUBLIC, r -> {
            Store.Test t = store.tests.get(r.param(0));
            if (t == null) throw Http.notFound("No such test");
            StringBuilder b = new StringBuilder("<p>" + t.questionIds.size() + " questions, " + t.minutes
                    + " minutes, due " + escapeHtml(t.testDate) + ".</p><ol>");
            for (String id : t.questionIds) {
                Store.Question q = store.question(id);
                if (q == null) continue;
                b.append("<li>").append(q.text.replace("{base}", r.base())).append("<ol type=\"A\">");
                for (String o : q.options) b.append("<li>").append(o).append("</li>");
                b.append("</ol></li>");
            }
            return page(t.title, b.append("</ol>").toString());
        });
        s.web("GET", "meet/{txn}", Access.PUBLIC, r -> {
            Store.Meeting m = store.meetings.get(r.param(0));
            if (m == null) throw Http.notFound("No such meeting");
            return page(m.title, "<p>" + escapeHtml(m.description) + "</p><p>Live class room, "
                    + escapeHtml(m.date.replace('T', ' ')) + (m.enabled ? "" : " (closed)") + ".</p>");
        });
    }

    /** The served path of a plain square icon in the given colour ("#1e88e5"); grey if none. */
    static String iconPath(String color) {
        String hex = color == null ? "" : color.replace("#", "").toLowerCase();
        return "img/" + (hex.matches("[0-9a-f]{6}") ? hex : "90a4ae") + ".png";
    }

    private static Reply page(String title, String bodyHtml) {
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + escapeHtml(title)
                + "</title></head><body style=\"font-family:sans-serif;color:#212121;background:#ffffff;padding:12px\"><h1>"
                + escapeHtml(title) + "</h1>" + bodyHtml + "</body></html>");
    }

    /** A 96x96 PNG of one colour. */
    static byte[] solidPng(int rgb) throws IOException {
        int size = 96;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < size; y++) {
                z.write(0); // no filter
                for (int x = 0; x < size; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(size);
        d.writeInt(size);
        d.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
        chunk(png, "IHDR", ihdr.toByteArray());
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** The served path of a chapter page. */
    static String chapterPath(String examId, String subject, String chapter) {
        return "pages/chapter/" + seg(examId) + "/" + seg(subject) + "/" + seg(chapter);
    }

    static String seg(String s) {
        return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
